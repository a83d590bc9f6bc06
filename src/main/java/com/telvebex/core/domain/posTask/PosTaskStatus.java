/*
 * Int codes that match the 0 and 10 Status values noted on PosTask and PosClientTask.
 */
package com.telvebex.core.domain.posTask;

//POS任务处理状态
public enum PosTaskStatus {
    Default(0), // 默认状态

    Finished(10); // 任务处理完成

    private int value;

    PosTaskStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
