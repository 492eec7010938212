/*
 * Supplies the fixed list of job names.
 */
package com.belrerex.bud708090.bean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The jobs a user can pick.
 */
public class JobBean {

    /**
     * Builds a new ArrayList on every call, so callers may change the list without affecting later
     * results.
     */
    public static ArrayList<String> getJobs() {
        return new ArrayList<>(Arrays.asList("学生", "教师", "医生", "护士", "工程师", "程序员", "设计师",
                "销售", "公务员", "律师", "会计", "司机", "厨师", "自由职业", "企业主", "其他"));
    }
}
