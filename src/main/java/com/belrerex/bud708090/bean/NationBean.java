/*
 * Supplies the fixed list of ethnic group names, with the catch-all entry placed last.
 */
package com.belrerex.bud708090.bean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ethnic groups a user can pick.
 */
public class NationBean {

    /**
     * A fresh ArrayList is built on every call, so changing one result never affects another.
     */
    public static ArrayList<String> getNations() {
        return new ArrayList<>(Arrays.asList("汉族", "壮族", "满族", "回族", "苗族", "维吾尔族", "土家族",
                "彝族", "蒙古族", "藏族", "布依族", "侗族", "瑶族", "朝鲜族", "白族", "哈尼族", "哈萨克族",
                "黎族", "傣族", "畲族", "其他"));
    }
}
