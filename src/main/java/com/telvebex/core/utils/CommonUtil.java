/*
 * Adds app-specific helpers on top of the library CommonUtil: the device id, APK install through a
 * file provider, and index math for a paged horizontal grid.
 */
package com.telvebex.core.utils;

import android.content.Context;

import java.io.File;

/**
 * 通用工具：版本号、签名、显式意图等见 commonandroidlib 的 CommonUtil
 */
public class CommonUtil extends com.telvebex.commonandroidlib.common.CommonUtil {

    /** 设备唯一标识（优先取手机设备号） */
    public static String getUniqueNo(Context context) {
        return getUniqueNo(context, true);
    }

    /** 安装下载好的APK */
    public static void installApk(String apkPath, Context context) {
        // The authority is the lower-cased package name plus .fileprovider, so it has to match the
        // file provider declared for the app.
        ApkUtils.install(context, new File(apkPath),
                context.getApplicationInfo().packageName.toLowerCase() + ".fileprovider");
    }

    /** 横向分页网格：补满最后一页所需的空格数 */
    public static int computeRecyclerViewHorizontalGridlayoutPaddingCount(int count, int rows, int cols) {
        int pageSize = rows * cols;
        // rows and cols must be positive; for count 10, rows 2 and cols 3 a page holds 6, rest is
        // 4, so 2 blanks are added.
        int rest = count % pageSize;
        return rest == 0 ? 0 : pageSize - rest;
    }

    /** 横向分页网格：按列排布的位置 -> 按行阅读的数据下标 */
    public static int[] computeRecyclerViewHorizontalGridlayoutRealPostion(int count, int rows, int cols) {
        int pageSize = rows * cols;
        int[] table = new int[count];
        for (int p = 0; p < count; p++) {
            int i = p % pageSize;
            // Keeps the page base and transposes within the page: with rows 2 and cols 3,
            // positions 0..5 map to 0,3,1,4,2,5, and position 7 maps to 6 + 3 + 0 = 9.
            table[p] = p - i + (i % rows) * cols + i / rows;
        }
        return table;
    }
}
