/*
 * Rounds, truncates, adds up and formats numbers given as float, double or numeric text. Most
 * conversions go through the three private transToBigDecimal overloads, which build a BigDecimal
 * and set its scale with the chosen rounding mode. Text inputs read null or blank as "0" through
 * StringUtil.isNullOrTrimEmpty, while float and double inputs are read at their Float.toString or
 * Double.toString digits. formatNum joins isWithinDecimalPlaces, padDecimals and getShortString to
 * either pad to a fixed number of decimals or strip trailing zeros. The arithmetic helpers fold
 * their varargs left to right, so subtraction and division follow argument order.
 */
package com.telvebex.core.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.regex.Pattern;

public class NumberUtil {
    /**
     * Anchored at both ends: an optional minus and then one or more digits, so "+5", "1.0" and the
     * empty string do not match, while "-0" and "007" do.
     */
    private final static String Pattern_IsInteger = "^-?\\d+$";

    /**
     * 数字字符串截位处理，依据的规则为舍去法
     * @param num 需要截位的数字
     * @param dNum 需要保留的小数位数
     * @return 返回截位后的数字字符串
     */
    public static String transRoundDownPlainString(float num, int dNum){
        // The BigDecimal is built from the float's printed digits, so 0.1f is read as 0.1.
        return transToBigDecimal(num, dNum, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * Text that is not blank and that BigDecimal cannot parse, such as "abc" or " 5" with a space,
     * throws NumberFormatException. Example: "3.789" with dNum 2 gives "3.78".
     */
    public static String transRoundDownPlainString(String num, int dNum){
        return transToBigDecimal(num, dNum, BigDecimal.ROUND_DOWN).toPlainString();
    }


    /**
     * The rounded value is narrowed to float, so the result carries float precision. Example:
     * "2.345" with dNum 2 rounds to 2.35 before the narrowing.
     */
    public static float transRoundHalfUpFloat(String num, int dNum){
        return transToBigDecimal(num, dNum, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 数字字符串截位处理，依据的规则为四舍五入法
     * @param num 需要截位的数字
     * @param dNum 需要保留的小数位数
     * @return 返回截位后的数字字符串
     */
    public static String transRoundHalfUpPlainString(double num, int dNum){
        // Example: 1.005 is read as "1.005" and rounds half up to "1.01" at dNum 2, because its
        // binary expansion is never seen.
        return transToBigDecimal(num, dNum, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 数字字符串截位处理，依据的规则为四舍五入法
     * @param num 需要截位的数字
     * @param dNum 需要保留的小数位数
     * @return 返回截位后的数字字符串
     */
    public static String transToString(double num, int dNum){
        // Keeps dNum places and is truncated rather than rounded.
        // Example: 2.349 with dNum 2 becomes "2.34".
        return transToBigDecimal(num, dNum,
                BigDecimal.ROUND_DOWN).toPlainString();
    }

    /**
     * HALF_UP rounds ties away from zero, so "-2.345" with dNum 2 gives "-2.35".
     */
    public static String transToHalfUpString(String num, int dNum){
        return transToBigDecimal(num, dNum,BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     *  数字字符串截位处理，依据的规则为四舍五入法
     * @param num 需要截位的数字字符串
     * @param dNum 需要保留的小数位数
     * @return 返回截位后的数字字符串
     */
    public static String transToString(String num, int dNum){
        // Truncated like the double overload; an empty or blank string is treated as "0",
        // giving "0.00" for dNum 2.
        return transToBigDecimal(num, dNum,
                BigDecimal.ROUND_DOWN).toPlainString();
    }



    /***
     * 根据规则处理数字
     * 0.保持不动
     * 1.保留两位小数，四舍五入
     * 2.保留一位小数，四舍五入
     * 3.保留两位小数，舍去
     * 4.保留一位小数，舍去
     * 5.保留一位小数舍去后，小数部分不超过0.5取整数部分加0.5，否则进到下一个整数
     * 6.保留一位小数舍去后取整数部分，再加1
     * @param number
     * @param mode
     * @return
     */
    public static float changeNumberByMode(float number, String mode){
        // A null or blank mode becomes "0", which matches no branch, so it returns number
        // unchanged, as any unknown code does.
        mode = StringUtil.notNullString(mode, "0");
        if(mode.equals("1")){
            return transToBigDecimal(number, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        } else if (mode.equals("2")){
            return transToBigDecimal(number, 1, BigDecimal.ROUND_HALF_UP).floatValue();
        } else if(mode.equals("3")){
            return transToBigDecimal(number, 2, BigDecimal.ROUND_DOWN).floatValue();
        } else if(mode.equals("4")){
            return transToBigDecimal(number, 1, BigDecimal.ROUND_DOWN).floatValue();
        } else if(mode.equals("5")){
            // Example: 3.47 is cut to 3.4, and its fraction of 0.4 is at most 0.5, so the result
            // is 3.5. 3.71 is cut to 3.7 and gives 4.0. A whole 3.0 also gives 3.5. The int cast
            // truncates toward zero, so -3.2 gives -2.5.
            float newNumber = transToBigDecimal(number, 1, BigDecimal.ROUND_DOWN).floatValue();
            int intpart = (int)newNumber;
            if(newNumber - intpart <= 0.5){
                return (float)(intpart + 0.5);
            } else {
                return (float)(intpart + 1.0);
            }
        } else if(mode.equals("6")){
            // Cutting to one decimal leaves the integer part as it is, so 3.0 and 3.99 both give
            // 4.0.
            int intpart = (int)transToBigDecimal(number, 1, BigDecimal.ROUND_DOWN).floatValue();
            return (float)(intpart + 1.0);
        }
        return number;
    }


    /**
     * Text other than null or blank goes straight to BigDecimal(String), which accepts forms like
     * "1e3" and does not trim spaces.
     */
    private static BigDecimal transToBigDecimal(String num, int dNum, int dMode)
    {
        if(StringUtil.isNullOrTrimEmpty(num)){
            num = "0";
        }
        // With ROUND_DOWN or ROUND_HALF_UP, setScale cannot throw. A negative dNum cuts whole
        // digits: 1234 at -2, rounded down, prints as "1200".
        return new BigDecimal(num).setScale(dNum, dMode);
    }

    /**
     * NaN and infinities have no decimal form, so BigDecimal.valueOf throws NumberFormatException
     * for them.
     */
    private static BigDecimal transToBigDecimal(double num, int dNum, int dMode)
    {
        // BigDecimal.valueOf uses the printed digits, so 2.675 half-up at 2 places gives 2.68.
        return BigDecimal.valueOf(num).setScale(dNum, dMode);
    }

    /**
     * Float.toString gives the shortest digits that identify the float, so 2.675f is read as
     * 2.675. NaN and infinity throw NumberFormatException.
     */
    private static BigDecimal transToBigDecimal(float num, int dNum, int dMode)
    {
        return new BigDecimal(Float.toString(num)).setScale(dNum, dMode);
    }

    /**
     * 将多个数字相加
     * @param number1
     * @param number2
     * @param mNums
     * @return
     */
    public static BigDecimal addNumbers(double number1, double number2, double... mNums)
    {
        // Each double is taken at its printed digits, so 0.1 + 0.2 yields 0.3.
        BigDecimal b1 = BigDecimal.valueOf(number1);
        // The sum is exact and keeps the largest scale among the operands. Example: 1.5 + 2.25
        // gives 3.75.
        b1 = b1.add(BigDecimal.valueOf(number2));
        for(double num : mNums){
            b1 = b1.add(BigDecimal.valueOf(num));
        }
        return b1;
    }

    /**
     * Each blank operand counts as zero, so ("", "2") gives 2. Trailing zeros survive: "1.10" +
     * "2" gives 3.10.
     */
    public static BigDecimal addStringNumbers(String number1, String number2, String... mNums)
    {
        if(StringUtil.isNullOrTrimEmpty(number1)){
            number1 = "0";
        }
        if(StringUtil.isNullOrTrimEmpty(number2)){
            number2 = "0";
        }
        BigDecimal b1 = new BigDecimal(number1);
        b1 = b1.add(new BigDecimal(number2));
        for(String num : mNums){
            if(StringUtil.isNullOrTrimEmpty(num)){
                num = "0";
            }
            b1 = b1.add(new BigDecimal(num));
        }
        return b1;
    }

    /**
     * 将多个数字依次相减
     * @param number1
     * @param number2
     * @param mNums
     * @return
     */
    public static BigDecimal minusNumbers(double number1, double number2, double... mNums)
    {
        // Example: (10, 3, 2) gives 5.0. Each whole double is read as "10.0" and so on, so the
        // result has scale 1.
        BigDecimal b1 = BigDecimal.valueOf(number1);
        b1 = b1.subtract(BigDecimal.valueOf(number2));
        for(double num : mNums){
            b1 = b1.subtract(BigDecimal.valueOf(num));
        }
        return b1;
    }

    public static BigDecimal minusStringNumbers(String number1, String number2, String... mNums)
    {
        // A blank operand counts as zero, so ("5", "") gives 5.
        if(StringUtil.isNullOrTrimEmpty(number1)){
            number1 = "0";
        }
        if(StringUtil.isNullOrTrimEmpty(number2)){
            number2 = "0";
        }
        BigDecimal b1 = new BigDecimal(number1);
        b1 = b1.subtract(new BigDecimal(number2));
        for(String num : mNums){
            if(StringUtil.isNullOrTrimEmpty(num)){
                num = "0";
            }
            b1 = b1.subtract(new BigDecimal(num));
        }
        return b1;
    }

    /**
     * 将多个数字相乘
     * @param number1
     * @param number2
     * @param mNums
     * @return
     */
    public static BigDecimal multiplyNumbers(double number1, double number2, double... mNums)
    {
        // The scale of a product is the sum of the operand scales, so (2, 3) gives 6.00, since
        // each is read as "2.0" and "3.0". (1.5, 2.25) gives 3.375.
        BigDecimal b1 = BigDecimal.valueOf(number1);
        b1 = b1.multiply(BigDecimal.valueOf(number2));
        for(double num : mNums){
            b1 = b1.multiply(BigDecimal.valueOf(num));
        }
        return b1;
    }

    public static BigDecimal multiplyStringNumbers(String number1, String number2, String... mNums)
    {
        // Here a blank operand also counts as zero, which makes the whole product zero: ("3", "")
        // gives 0.
        if(StringUtil.isNullOrTrimEmpty(number1)){
            number1 = "0";
        }
        if(StringUtil.isNullOrTrimEmpty(number2)){
            number2 = "0";
        }
        BigDecimal b1 = new BigDecimal(number1);
        b1 = b1.multiply(new BigDecimal(number2));
        for(String num : mNums){
            if(StringUtil.isNullOrTrimEmpty(num)){
                num = "0";
            }
            b1 = b1.multiply(new BigDecimal(num));
        }
        return b1;
    }

    /**
     * Divides left to right: ("12", "3", "2") gives 2. A blank dividend gives zero unless a
     * divisor is zero.
     */
    public static BigDecimal divideStringNumbers(String number1, String number2, String... mNums)
    {
        if(StringUtil.isNullOrTrimEmpty(number1)){
            number1 = "0";
        }
        if(StringUtil.isNullOrTrimEmpty(number2)){
            number2 = "0";
        }
        BigDecimal b1 = new BigDecimal(number1);
        // A quotient with a non-terminating expansion (for example 1/3) is rounded to 34 digits;
        // an exact one keeps its plain form. A blank divisor is read as "0" and throws
        // ArithmeticException.
        b1 = b1.divide(new BigDecimal(number2), MathContext.DECIMAL128);
        for(String num : mNums){
            if(StringUtil.isNullOrTrimEmpty(num)){
                num = "0";
            }
            b1 = b1.divide(new BigDecimal(num), MathContext.DECIMAL128);
        }
        return b1;
    }

    /**
     * Subtracts left to right from number1. Each float widens to double and passes through the
     * BigDecimal(double) constructor, which keeps its exact binary value, so 0.5f - 0.25f gives
     * exactly 0.25.
     */
    public static BigDecimal minusNumbers(float number1, float number2, float... mNums)
    {
        BigDecimal b1 = new BigDecimal(number1);
        b1 = b1.subtract(new BigDecimal(number2));
        for(float num : mNums){
            b1 = b1.subtract(new BigDecimal(num));
        }
        return b1;
    }


    /**
     * 将数字按指定的格式化要求进行格式化
     * @param num 待格式化的数字
     * @param number 需要保留的小数位数
     * @return 格式化后的数字字符串
     */
    public static String formatNum(float num, int number, boolean mode){
        // Goes through the float's printed digits, so 2.5f is formatted from "2.5".
        return formatNum(String.valueOf(num), number, mode);
    }

    public static String formatNum(double num, int number, boolean mode){
        return formatNum(String.valueOf(num), number, mode);
    }


    /**
     * 将数字按指定的格式化要求进行格式化
     * @param numStr 待格式化的数字字符串
     * @param number 需要保留的小数位数
     * @return 格式化后的数字字符串
     */
    public static String formatNum(String numStr, int number, boolean mode){
        // Text that already has at most `number` decimals is only padded or shortened as text.
        // Longer text is truncated. Examples: "3.1", 2, false gives "3.10". "3.14159", 2, false
        // gives "3.14". "3.10", 2, true gives "3.1".
        try{
            if(isWithinDecimalPlaces(numStr, number)){
                return mode ? getShortString(numStr) : padDecimals(numStr, number);
            }else{
                // The truncated value already has exactly `number` decimals, so the non-shortening
                // branch needs no padding.
                BigDecimal bg = new BigDecimal(numStr);
                //直接sub掉，不用进制
                bg = bg.setScale(number, RoundingMode.DOWN);
                return mode ? getShortString(bg.toPlainString()) : bg.toPlainString();
            }
        }catch(NumberFormatException e){
            // Text that BigDecimal cannot parse falls back to character-only handling.
            return mode ? getShortString(numStr) : padDecimals(numStr, number);
        }
    }

    /**
     * 判断小数位数是否在指定位数以内
     */
    public static boolean isWithinDecimalPlaces(double num, int number){
        return isWithinDecimalPlaces(String.valueOf(num), number);
    }

    public static boolean isWithinDecimalPlaces(float num, int number){
        return isWithinDecimalPlaces(String.valueOf(num), number);
    }

    /**
     * Counts every character after the first '.', so "2.50" with 1 is false. Text without a point
     * passes for any number of 0 or more. A null num throws NullPointerException.
     */
    public static boolean isWithinDecimalPlaces(String num, int number){
        int index = num.indexOf('.');
        if(index == -1){
            return number >= 0 ? true : false;
        }else{
            String sub = num.substring(index + 1);
            return sub.length() <= number ? true : false;
        }
    }

    /**
     * 补小数点后面的位数
     */
    public static String padDecimals(String num, int number){
        // Works purely on characters, without rounding. Examples: "5" with 2 gives "5.00". "5.1"
        // with 3 gives "5.100". "5.678" with 1 gives "5.6".
        int index = num.indexOf('.');
        if(index == -1){
            StringBuilder num_sb = new StringBuilder(num);
            num_sb.append('.');
            for(int index_t = 0; index_t < number; index_t++){
                num_sb.append('0');
            }
            return num_sb.toString();
        }else{
            // The count of characters after the point.
            int remain_number = num.length() - index - 1;
            if(remain_number < number){
                StringBuilder num_sb = new StringBuilder(num);
                for(int index_t = 0; index_t < number - remain_number; index_t++){
                    num_sb.append('0');
                }
                return num_sb.toString();
            }else if(remain_number > number){
                return num.substring(0, index + number + 1);
            }
            return num;
        }
    }

    /**
     * Whole values print without a decimal part, so 3.0f gives "3" rather than "3.0".
     */
    public static String getShortString(float num){
        int temp_num = (int)num;
        // A number with a fraction, positive or negative, prints in full: -2.5 gives "-2.5".
        // Values beyond the int range are clamped by the cast.
        if(num - temp_num != 0.0f){
            return ("" + num);
        }else{
            return ("" + temp_num);
        }
    }

    public static String getShortString(double num){
        int temp_num = (int)num;
        if(num - temp_num != 0){
            return ("" + num);
        }else{
            return ("" + temp_num);
        }
    }

    /**
     * Works on text only. "12." gives "12", "4.00" gives "4" and "3.500" gives "3.5". Text without
     * a point keeps its zeros, so "100" is unchanged.
     */
    public static String getShortString(String numStr){
        if(StringUtil.isNullOrTrimEmpty(numStr))
            return numStr;
        if(!numStr.contains(".")){
            return numStr;
        }
        if(numStr.endsWith(".")){
            return numStr.substring(0, numStr.length() - 1);
        }
        if(numStr.endsWith(".00")){
            return numStr.substring(0, numStr.length() - 3);
        }
        if(numStr.endsWith(".0")){
            return numStr.substring(0, numStr.length() - 2);
        }
        if(numStr.endsWith("0")){
            // The loop stops at the point, because '.' is not '0'. This keeps zeros before the
            // point: "10.000" becomes "10." and then "10".
            while(numStr.endsWith("0")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
            if(numStr.endsWith(".")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
        }
        return numStr;
    }

    public static String getRoundDownShortString(String num, int number){
        // The value passes through float before shortening. Example: "2.349" with 2 gives "2.34",
        // and "5.00" gives "5".
        float temp_num = transToBigDecimal(num, number, BigDecimal.ROUND_DOWN).floatValue();
        return getShortString(temp_num);
    }

    public static String getHalfUpShortString(String num, int number){
        float temp_num = transToBigDecimal(num, number, BigDecimal.ROUND_HALF_UP).floatValue();
        return getShortString(temp_num);
    }

    public static String getHalfUpShortString(float num, int number){
        float temp_num = transToBigDecimal(num, number, BigDecimal.ROUND_HALF_UP).floatValue();
        return getShortString(temp_num);
    }

    public static String getHalfUpShortString(double num, int number){
        float temp_num = transToBigDecimal(num, number, BigDecimal.ROUND_HALF_UP).floatValue();
        return getShortString(temp_num);
    }


    /**
     * Example: 3.0f prints as "3.0" and becomes "3". 2.5f stays "2.5".
     */
    public static String removeFloatEndZero(float num){
        String numStr = "" + num;
        if(numStr.contains(".")){
            while(numStr.endsWith("0")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
            if(numStr.endsWith(".")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
        }
        return numStr;
    }

    public static String removeDoubleEndZero(double num){
        String numStr = "" + num;
        if(numStr.contains(".")){
            while(numStr.endsWith("0")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
            if(numStr.endsWith(".")){
                numStr = numStr.substring(0, numStr.length() - 1);
            }
        }
        return numStr;
    }

    /**
     * 移除字符串最后的字符
     * @param result
     * @return
     */
    public static String removeLastLetter(String result)
    {
        // Example: "a,b," gives "a,b". An empty string throws StringIndexOutOfBoundsException,
        // because the end index is -1.
        int resLength = result.length();
        return result.substring(0, resLength - 1);
    }

    public static String removeLastLetter(float result)
    {
        return removeLastLetter("" + result);
    }

    public static String removeLastLetter(double result)
    {
        return removeLastLetter("" + result);
    }


    /**
     * 判断字符串是否是数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str)
    {
        if(str == null){
            return false;
        }
        // The first parse throws ParseException when no number starts the text, such as "abc" or
        // "". The second, with a ParsePosition, only records how far parsing got.
        try
        {
            // The whole text must be consumed, so "12abc" is not numeric. The check also
            // depends on the default locale.
            NumberFormat.getInstance().parse(str);
            ParsePosition pos = new ParsePosition(0);
            NumberFormat.getInstance().parse(str, pos);
            return pos.getIndex() == str.length();
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    public static boolean isInteger(String str){
        if(str == null)
            return false;
        Pattern pattern = Pattern.compile(Pattern_IsInteger);
        return pattern.matcher(str).matches();
    }

}
