/*
 * Pads an int array to a requested length by repeating its last element, and returns the input
 * itself when it is already long enough.
 */
package com.telvebex.core.utils;

/** 数组操作相关方法类 */
public class ArrayUtils {

    /**
     * 从给定数组最后一个元素开始,在数组后面扩充数组到给定大小,把新的长度为给定大小的数组返回
     *
     * @param array 原数组
     * @param size 给定的大小
     */
    public static int[] expandToSizeWithLastElement(int[] array, int size) {
        if (array.length < size) {
            int[] newArray = new int[size];
            System.arraycopy(array, 0, newArray, 0, array.length);
            // Example: [3, 7] with size 4 becomes [3, 7, 7, 7]. An empty array with a larger size
            // has no last element and throws.
            for (int i = array.length; i < size; i++) {
                newArray[i] = array[array.length - 1];
            }
            return newArray;
        } else {
            return array;
        }
    }
}
