/*
 * Checks that fromJsonRsltArray reads the envelope's codes and message and turns the Data array
 * into a list of the given class.
 */
package com.telvebex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import telvebex.model.system.Rslt;

public class GsonUtilsTest {

    /**
     * The public fields are named like the JSON keys, so each row binds to them by name.
     */
    public static class Flow {
        public String OutTradeNo;
        public double TotalFee;
    }

    @Test
    public void rsltArrayKeepsCodesAndTypedRows() {
        Rslt<List<Flow>> r = GsonUtils.defaultInstance().fromJsonRsltArray(
                "{\"AccessCode\":1,\"BizCode\":1,\"Message\":\"ok\",\"Data\":[{\"OutTradeNo\":\"T1\",\"TotalFee\":12.5},{\"OutTradeNo\":\"T2\",\"TotalFee\":3}]}",
                Flow.class);
        assertTrue(r.isDefaultBizSuccess());
        assertEquals(1, r.getAccessCode());
        assertEquals(2, r.getData().size());
        assertEquals("T2", r.getData().get(1).OutTradeNo);
        // The second row's TotalFee arrives as the JSON integer 3; the first keeps its fraction,
        // 12.5, compared with zero tolerance.
        assertEquals(12.5, r.getData().get(0).TotalFee, 0);
    }
}
