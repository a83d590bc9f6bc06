/*
 * Builds store server XML commands with SKZLCommandMaker, parses them back with the JDK DOM parser
 * and checks the elements. It also feeds GB2312-encoded replies to ServerResult. Parsing the built
 * string shows that passwords and flow numbers containing XML special characters come out as
 * well-formed XML and read back unchanged.
 */
package com.telvebex.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.RoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class StoreServerCommandTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Document d, String tag) {
        // Returns the text of the first element with the tag and throws if the tag is absent,
        // which is why CheckOnly is counted with getLength instead.
        return d.getElementsByTagName(tag).item(0).getTextContent();
    }

    @Test
    public void payDeskCarriesOrderPayDataAndLocalPrintMarker() throws Exception {
        // The password a&b<c and flow number T"1<2 carry XML special characters. With the final
        // flag true, PrintDriverName becomes NeedResultDataList instead of the passed NetPrinter;
        // the false case below keeps NetPrinter.
        String xml = SKZLCommandMaker.getPayDeskCommand(RuntimeEnvironment.getApplication(), "001", "a&b<c",
                "A01", "ALI", "12.50", "", "T\"1<2", "NetPrinter", "U-9", true).toCommandString();
        Document d = parse(xml);
        assertEquals("PayDesk", text(d, "Command"));
        // The same password fills both UserPass and UserPassword.
        assertEquals("a&b<c", text(d, "UserPass"));
        assertEquals("a&b<c", text(d, "UserPassword"));
        assertEquals("A01", text(d, "DeskNo"));
        assertEquals("U-9", text(d, "uniqueFlowNo"));
        assertEquals("NeedResultDataList", text(d, "PrintDriverName"));
        assertFalse(text(d, "DevSerial").isEmpty());
        // A pay desk command has no CheckOnly element, while the check command below sets it to Y.
        assertEquals(0, d.getElementsByTagName("CheckOnly").getLength());
        // The first child of OrderPay must be the Data element carrying pay number, amount, flow
        // number and remark as attributes, so no whitespace node may come before it.
        Element data = (Element) d.getElementsByTagName("OrderPay").item(0).getFirstChild();
        assertEquals("Data", data.getTagName());
        assertEquals("ALI", data.getAttribute("PayNo"));
        assertEquals("12.50", data.getAttribute("PayAmt"));
        assertEquals("T\"1<2", data.getAttribute("OutFlowNo"));
        assertEquals("PayApp付款", data.getAttribute("PayReamrk"));

        Document net = parse(SKZLCommandMaker.getPayDeskCommand(RuntimeEnvironment.getApplication(), "001", "p",
                "A01", "WX", "1", "", "T1", "NetPrinter", "U-9", false).toCommandString());
        assertEquals("NetPrinter", text(net, "PrintDriverName"));

        Document check = parse(SKZLCommandMaker.getCheckPayInfoCommand(RuntimeEnvironment.getApplication(), "001", "p",
                "WX", "8.00", "A01", "U-9").toCommandString());
        assertEquals("Y", text(check, "CheckOnly"));
        assertEquals("8.00", ((Element) check.getElementsByTagName("Data").item(0)).getAttribute("PayAmt"));
    }

    private static byte[] gb2312(String body) throws Exception {
        // The declaration names gb2312 and the bytes are encoded the same way, so the Chinese text
        // reads correctly only if the declared charset is used.
        return ("<?xml version=\"1.0\" encoding=\"gb2312\"?><ServerResult>" + body + "</ServerResult>").getBytes("GB2312");
    }

    @Test
    public void serverResultReadsGb2312Replies() throws Exception {
        ServerResult ok = new ServerResult();
        ok.parseResult(gb2312("<ReturnCode>0</ReturnCode><ReturnValue>3</ReturnValue><ReturnMsg>成功</ReturnMsg>"
                + "<ReturnList><Data><Row roomno=\"01\" roomName=\"大厅\"/><Row roomno=\"02\" roomName=\"包间\"/></Data></ReturnList>"));
        assertTrue(ok.isSuccess());
        assertEquals("3", ok.getReturnValue());
        assertEquals("成功", ok.getReturnMsg());
        List<RoomInfo> rooms = RoomInfo.parseRoomInfo(ok.getReturnList());
        // Three entries are expected from two Row elements, and the third holds the second row's
        // number and name.
        assertEquals(3, rooms.size());
        assertEquals("02", rooms.get(2).getNo());
        assertEquals("包间", rooms.get(2).getName());

        ServerResult bad = new ServerResult();
        // Code 1 with an empty ReturnValue is the failure case, and the message is still read.
        bad.parseResult(gb2312("<ReturnCode>1</ReturnCode><ReturnValue/><ReturnMsg>密码错误</ReturnMsg>"));
        assertFalse(bad.isSuccess());
        assertEquals("密码错误", bad.getReturnMsg());
    }
}
