/*
 * Holds an enterprise's id, name and image, and offers a static helper that fills a string list
 * with sample entries. In that list a single letter or "#" is followed by the names listed under
 * it.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import java.util.List;

public class EnterprisListEntity {
    private int id;
    private String name;
    private String img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Appends to the caller's list without clearing it, so calling twice repeats every entry; a
     * null list throws NullPointerException on the first add.
     */
    public static void addList(List<String> data){
        data.add("A");
        data.add("阿美创业服装");
        data.add("阿香专业服装");

        data.add("B");
        data.add("百变服装");
        data.add("百丽服装");

        data.add("C");
        data.add("晨曦数码科技集团");
        data.add("长沙环保学院");

        data.add("D");
        data.add("大仙童装");
        data.add("当当当童装");

        data.add("E");
        data.add("儿子童装");
        data.add("饿了么外卖");

        data.add("F");
        data.add("服饰服装有限公司");
        data.add("发发发有限公司");

        data.add("G");
        data.add("高德地图有限公司");
        data.add("戛纳儿国际会展");

        data.add("H");
        data.add("湖南太子童装有限责任公司");
        data.add("韩国百变城（香港）国际服饰有限公司");
        data.add("湖南高阳通联信息技术有限公司");
        data.add("湖南农业大学");

        data.add("J");
        data.add("家人服饰");
        data.add("杰出服饰");
        data.add("俊俊哥哥");

        data.add("K");
        data.add("karry_wang");
        data.add("K.O one");
        data.add("K-Five");

        data.add("L");
        data.add("芦淞名美服饰有限公司");

        data.add("M");
        data.add("槑槑槑梅子");

        data.add("N");
        data.add("妮子服饰");

        data.add("O");
        data.add("偶买噶服装");

        data.add("P");
        data.add("皮卡丘童装");

        data.add("Q");
        data.add("千里眼童装");
        data.add("千千世界男装");

        data.add("W");
        data.add("王老大服饰");
        data.add("王俊俊服饰");
        data.add("王凯凯服饰");
        data.add("王俊凯服饰");

        data.add("Z");
        data.add("株洲神崽品牌托管中心");
        data.add("株洲市杰怡美服饰");

        // The last group uses "#" as its marker instead of a letter.
        data.add("#");
        data.add("······服装");
    }
}
