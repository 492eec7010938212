/*
 * Supplies the fixed choice lists for profile and partner-requirement pickers as lists of Chinese
 * labels. Each base getter copies one static array into a fresh ArrayList, so callers may change
 * the result without touching the arrays or each other's lists. The getRe* methods build on the
 * base getters and append "不限" as a last entry. The weight, age and height lists are generated
 * from integer ranges instead of arrays. getLabels returns a separate set of drawable resource
 * ids.
 */
package com.belrerex.bud708090.business;

import com.belrerex.bud708090.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsManager {
    /**
     * Each getter keeps array order, so an entry's index in the returned list equals its index
     * here; reordering or inserting shifts the index of every later entry.
     */
    private static  String[] jobs={
          "计算机/互联网/通信", "生产/工艺/制造", "医疗/护理/制药", "金融/银行/投资/保险", "商业/服务业/个体经营",
            "文化/广告/传媒", "娱乐/艺术/表演", "法律/法务", "教育/培训", "公务员/行政/事业单位","模特", "空姐",
            "学生", "其他职业"
    } ;

    private static String[] naitons={
            "汉族", "蒙古族", "满族", "朝鲜族", "赫哲族", "达斡尔族", "鄂温克族", "鄂伦春族", "回族", "东乡族", "土族",
            "撒拉族", "保安族", "裕固族", "维吾尔族", "哈萨克族", "柯尔克孜族", "锡伯族", "塔吉克族", "乌孜别克族", "俄罗斯族",
            "塔塔尔族", "藏族", "门巴族", "珞巴族", "羌族", "彝族", "白族", "哈尼族", "傣族", "僳僳族", "佤族",
            "拉祜族", "纳西族", "景颇族", "布朗族", "阿昌族", "普米族", "怒族", "德昂族", "独龙族", "基诺族",
            "苗族", "布依族", "侗族", "水族", "仡佬族", "壮族", "瑶族", "仫佬族", "毛南族", "京族", "土家族",
            "黎族", "畲族", "高山族"

    };
    private static String[] astro={
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
            "摩羯座"
    };
    private static String[] income={
            "3k以下" ,"3-5k" ,"5-8k" ,"8-15k" ,"15-20k" ,"20-50k" ,"50k以上"
    };
    private static String[] marital={
            "未婚","离婚","丧偶"
    };
    private static String[] hasChild={
            "没有小孩","有小孩且住一起","有小孩但不住一起"
    };
    private static String[] housing={
            "与家人同住","租房","有购房"
    };
    private static String[] car={
            "已买车","未买车"
    };
    private static String[] bodyType={
            "正常","偏瘦","偏胖","偏高","偏矮"
    };
    private static String[] smoke={
            "不吸烟","偶尔吸烟","吸烟"
    };
    private static String[] drink={
            "不喝酒","偶尔喝酒","喝酒"
    };
    private static String[] marryWhen={
            "可闪婚","一年内结婚","两年内结婚","三年内结婚","时机成熟就结婚"
    };
    private static String[] degree={
            "高中以下","中专","大专","本科","硕士","博士"
    };

    /**
     * Already ends with "不限", so unlike most other arrays it has no getRe* counterpart that
     * appends it.
     */
    private static String[] wontChild={
            "视情况而定","想要孩子","不想要孩子","不限"
    };



    /**
     * Copies element by element into a new list of 14 entries. Because every call builds a new
     * list, adding to the result, as getReDegree does with getDegree, never alters the array.
     */
    public static List<String> getJobs() {
        List<String> jobList=new ArrayList<>();
        for(int i=0;i<jobs.length;i++){
            jobList.add(jobs[i]);
        }
        return jobList;
    }
    /**
     * The local list is named jobList but holds the 56 entries of naitons.
     */
    public static List<String> getNations(){
        List<String> jobList=new ArrayList<>();
        for(int i=0;i<naitons.length;i++){
            jobList.add(naitons[i]);
        }
        return jobList;
    }
    public static List<String> getAstros(){
        List<String> astros=new ArrayList<>();
        for(int i=0;i<astro.length;i++){
            astros.add(astro[i]);
        }
        return astros;
    }

    public static List<String> getincomes() {
        List<String> incomes=new ArrayList<>();
        for(int i=0;i<income.length;i++){
            incomes.add(income[i]);
        }
        return incomes;
    }

    public static List<String> getMarital() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<marital.length;i++){
            list.add(marital[i]);
        }
        return list;
    }

    public static List<String> getHasChild() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<hasChild.length;i++){
            list.add(hasChild[i]);
        }
        return list;
    }

    public static List<String> getHousing() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<housing.length;i++){
            list.add(housing[i]);
        }
        return list;
    }

    public static List<String> getCar() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<car.length;i++){
            list.add(car[i]);
        }
        return list;
    }

    /**
     * Generates 91 entries for 40 through 130 inclusive, and the two ends become open-ended
     * labels. Index 0 is "40kg以下", index 90 is "130kg以上", and a weight w in between sits at index
     * w-40, so 75kg is at index 35.
     */
    public static List<String> getWeight() {
        List<String> list=new ArrayList<>();
        for(int i=40;i<=130;i++){
            if(i==40){
                list.add(i+"kg以下");
            }else if(i==130){
                list.add(i+"kg以上");
            }else{
                list.add(i+"kg");
            }
        }
        return list;
    }

    public static List<String> getBodyType() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<bodyType.length;i++){
            list.add(bodyType[i]);
        }
        return list;
    }

    public static List<String> getSmoke() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<smoke.length;i++){
            list.add(smoke[i]);
        }
        return list;
    }

    public static List<String> getDrink() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<drink.length;i++){
            list.add(drink[i]);
        }
        return list;
    }

    public static List<String> getMarryWhen() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<marryWhen.length;i++){
            list.add(marryWhen[i]);
        }
        return list;
    }

    public static List<String> getDegree() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<degree.length;i++){
            list.add(degree[i]);
        }
        return list;
    }
    /**
     * Adding straight to the getDegree result is fine because that call returns a new list. The
     * result has 7 entries, with "不限" at index 6.
     */
    public static List<String> getReDegree() {
        List<String> degree = getDegree();
        degree.add("不限");
        return degree;
    }
    /**
     * Copies the base list, then appends "不限", so the open option always sits at an index equal to
     * the base length, here 3. The other copy-and-append getRe* methods follow the same rule.
     */
    public static List<String> getReMarital() {
        List<String> list=new ArrayList<>();
        list.addAll(getMarital());
        list.add("不限");
        return list;
    }

    public static List<String> getReBodyType() {
        List<String> list=new ArrayList<>();
        list.addAll(getBodyType());
        list.add("不限");
        return list;
    }

    public static List<String> getReHasChild() {
        List<String> list=new ArrayList<>();
        list.addAll(getHasChild());
        list.add("不限");
        return list;
    }


    public static List<String> getWontChild() {
        List<String> list=new ArrayList<>();
        for(int i=0;i<wontChild.length;i++){
            list.add(wontChild[i]);
        }
        return list;
    }


    public static List<String> getReSmoke() {
        List<String> list=new ArrayList<>();
        list.addAll(getSmoke());
        list.add("不限");
        return list;
    }

    public static List<String> getReDrink() {
        List<String> list=new ArrayList<>();
        list.addAll(getDrink());
        list.add("不限");
        return list;
    }

    /**
     * Builds 40 entries for ages 21 to 60 with no unit, and the ends are open-ended. An age a in
     * between is at index a-21, so 30 is at index 9, and "60以上" is at index 39.
     */
    public static List<String> getReAge() {
        List<String> list=new ArrayList<>();
        for(int i=21;i<=60;i++){
            if(i==21){
                list.add("21以下");
            }else if(i==60){
                list.add("60以上");
            }else{
                list.add(""+i);
            }
        }
        return list;
    }

    /**
     * Unlike the age list, all 61 entries for 130 to 190 are plain numbers, with no open-ended
     * ends and no "不限". A height h is at index h-130.
     */
    public static List<String> getReHeight() {
        List<String> list=new ArrayList<>();
        for(int i=130;i<=190;i++){
            list.add(""+i);
        }
        return list;
    }

    /**
     * With 7 base income ranges, "不限" lands at index 7.
     */
    public static List<String> getReIncomes() {
        List<String> incomes=new ArrayList<>();
        incomes.addAll(getincomes());
        incomes.add("不限");
        return incomes;
    }
    public static List<String> getReCar() {
        List<String> list=new ArrayList<>();
        list.addAll(getCar());
        list.add("不限");
        return list;
    }

    public static List<String> getReHousing() {
        List<String> list=new ArrayList<>();
        list.addAll(getHousing());
        list.add("不限");
        return list;
    }
    /**
     * Returns a new array of five drawable ids on each call, so changing one result does not
     * affect later calls.
     */
    public static int[] getLabels() {
        return new int[]{R.drawable.label_pink,R.drawable.label_blue,R.drawable.label_lavender,R.drawable.label_yellow,
        R.drawable.label_green};
    }
}
