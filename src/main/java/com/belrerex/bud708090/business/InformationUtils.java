/*
 * Turns a User and a MateSelection into a flat list of title/content rows for an information page.
 * getInfoList builds the profile part first, then the preference part, each opened by a heading
 * row. Raw values become text through four helpers: text for free strings, option for profile
 * indexes, reOption for preference indexes, and range for "min,max" pairs. Each helper falls back
 * to 未填写 or 不限.
 */
package com.belrerex.bud708090.business;

import android.text.TextUtils;

import com.belrerex.bud708090.bean.InfoBean2;
import com.belrerex.bud708090.bean.MateSelection;
import com.belrerex.bud708090.bean.User;
import com.belrerex.bud708090.utils.AppUserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of a user's information page: the profile, then the mate preferences, each
 * under a heading row (content null). Option indexes are turned into text through the
 * OptionsManager lists, the same way ChangeMyInfoFragment and ChangeMateInfoFragment show them.
 */
public class InformationUtils {

    /**
     * Shown for an unset profile value; unset preference values read 不限 instead.
     */
    private static final String NOT_FILLED = "未填写";
    private static final String UNLIMITED = "不限";

    /**
     * A null user leaves out the profile part, a null mate selection the preference part.
     */
    public static List<InfoBean2> getInfoList(User user, MateSelection mate) {
        List<InfoBean2> list = new ArrayList<>();
        if (user != null) {
            addUserInfo(list, user);
        }
        if (mate != null) {
            addMateInfo(list, mate);
        }
        return list;
    }

    /**
     * Profile rows. Negative indexes and empty texts read "未填写"; height and weight use zero or
     * less for that. A negative education reads "未认证".
     */
    private static void addUserInfo(List<InfoBean2> list, User user) {
        list.add(row("基本资料", null));
        // Without a birth date, the age and constellation rows are left out entirely rather than
        // marked unset, so the number of rows varies.
        if (!TextUtils.isEmpty(user.getDateBrith())) {
            list.add(row("年龄", AppUserUtil.getAge(user.getDateBrith()) + "岁"));
            list.add(row("星座", AppUserUtil.getAstro(user.getDateBrith())));
        }
        list.add(row("职业", text(user.getJob())));
        // Height and weight treat 0 or below as unset; for example, 170 reads 170cm and 0 reads
        // 未填写.
        list.add(row("身高", user.getHeight() <= 0 ? NOT_FILLED : user.getHeight() + "cm"));
        list.add(row("体重", user.getWeight() <= 0 ? NOT_FILLED : user.getWeight() + "kg"));
        list.add(row("民族", text(user.getEthnic())));
        // Only education maps a negative index to 未认证 rather than 未填写. An index at or past the end
        // of the list still goes through option and reads 未填写.
        list.add(row("学历", user.getEducation() < 0 ? "未认证" : option(OptionsManager.getDegree(), user.getEducation())));
        list.add(row("月收入", option(OptionsManager.getincomes(), user.getMonthlyIncome())));
        list.add(row("工作地区", text(user.getLocation())));
        list.add(row("婚姻状况", option(OptionsManager.getMarital(), user.getMaritalStatus())));
        list.add(row("有无子女", option(OptionsManager.getHasChild(), user.getIsChild())));
        list.add(row("住房情况", option(OptionsManager.getHousing(), user.getHousing())));
        list.add(row("购车情况", option(OptionsManager.getCar(), user.getIsCar())));
        list.add(row("籍贯", text(user.getHome())));
        list.add(row("体型", option(OptionsManager.getBodyType(), user.getBodyType())));
        list.add(row("是否吸烟", option(OptionsManager.getSmoke(), user.getSmoking())));
        list.add(row("是否喝酒", option(OptionsManager.getDrink(), user.getDrink())));
        list.add(row("何时结婚", option(OptionsManager.getMarryWhen(), user.getWhenMarried())));
    }

    /**
     * Preference rows. Age and height are "min,max" with 0 for an open end; the other fields are
     * indexes into the "getRe" lists, whose last entry "不限" stands for a null value.
     */
    private static void addMateInfo(List<InfoBean2> list, MateSelection mate) {
        list.add(row("择偶条件", null));
        list.add(row("年龄", range(mate.getAge(), "岁")));
        list.add(row("身高", range(mate.getHeight(), "cm")));
        list.add(row("月收入", reOption(OptionsManager.getReIncomes(), mate.getMoney())));
        list.add(row("学历", reOption(OptionsManager.getReDegree(), mate.getEducation())));
        list.add(row("婚姻状况", reOption(OptionsManager.getReMarital(), mate.getMaritalStatus())));
        list.add(row("体型", reOption(OptionsManager.getReBodyType(), mate.getBodyType())));
        // Location is free text, so an empty one reads 不限 directly instead of going through a
        // list.
        list.add(row("工作地区", TextUtils.isEmpty(mate.getLocation()) ? UNLIMITED : mate.getLocation()));
        list.add(row("有无子女", reOption(OptionsManager.getReHasChild(), mate.getIsChild())));
        // This row uses getWontChild, a list without the Re prefix, so reOption's last-entry
        // fallback gives whatever that list ends with.
        list.add(row("是否想要孩子", reOption(OptionsManager.getWontChild(), mate.getWantChild())));
        list.add(row("是否吸烟", reOption(OptionsManager.getReSmoke(), mate.getSmoking())));
        list.add(row("是否喝酒", reOption(OptionsManager.getReDrink(), mate.getDrink())));
    }

    /**
     * Builds one row; a null content is what marks a heading.
     */
    private static InfoBean2 row(String title, String content) {
        InfoBean2 bean = new InfoBean2();
        bean.setTitle(title);
        bean.setContent(content);
        return bean;
    }

    private static String text(String value) {
        return TextUtils.isEmpty(value) ? NOT_FILLED : value;
    }

    /**
     * The option at index, or "未填写" when the index lies outside the list.
     */
    private static String option(List<String> options, int index) {
        // With a 3-entry list, index 2 gives the third option, while index 3 or -1 gives 未填写.
        return index >= 0 && index < options.size() ? options.get(index) : NOT_FILLED;
    }

    /**
     * The option at index; null or an index outside the list gives the last entry ("不限").
     */
    private static String reOption(List<String> options, Integer index) {
        // The null test comes before the unboxed comparisons, so a null index never throws. With 5
        // entries, null, -1 and 5 all give entry 4. The list must not be empty, because size()-1
        // would then be -1.
        if (index == null || index < 0 || index >= options.size()) {
            return options.get(options.size() - 1);
        }
        return options.get(index);
    }

    /**
     * "20,30" reads "20-30岁", "20,0" "20岁以上", "0,30" "30岁以下"; empty, "0,0" or text that
     * does not parse reads "不限".
     */
    private static String range(String value, String unit) {
        if (TextUtils.isEmpty(value)) {
            return UNLIMITED;
        }
        // Exactly two parts are needed. "20" gives 不限, and so does "20,", because split drops the
        // trailing empty part, and so does "20,30,40".
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return UNLIMITED;
        }
        int min;
        int max;
        try {
            min = Integer.parseInt(parts[0].trim());
            max = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return UNLIMITED;
        }
        // Zero marks an open end: with unit 岁, "0,30" gives 30岁以下, "20,0" gives 20岁以上 and "20,30"
        // gives 20-30岁. A negative number is printed as it stands.
        if (min == 0 && max == 0) {
            return UNLIMITED;
        } else if (min == 0) {
            return max + unit + "以下";
        } else if (max == 0) {
            return min + unit + "以上";
        }
        return min + "-" + max + unit;
    }
}
