/*
 * Builds the column setup for one statistics table, chosen by the type code passed to the
 * constructor. getHeaders switches on that code and returns the header labels. As a side effect it
 * fills the per-column arrays (apiId, nextType, colorLevel, lgtCheckInNum, titles, changeColors,
 * mergeTitles), underLinePosition and the merge flag. The position getters read those arrays,
 * which stay null until getHeaders has run. getArrowData turns one CountBean into a row of cell
 * strings laid out for the same type, and getWidth derives a column width from the merge settings
 * and the header count.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

/******
 * 实体类
 *****/
public class HistoryCountBean {

    //api id
    private String[] apiId;

    //下划线位置
    private String underLinePosition;

    //历史统计页面编码
    private String historyCode;

    //主题色
    private String[] colorLevel;

    //跳转页面类型
    private String[] nextType;

    //入住人数；
    private String[] lgtCheckInNum;
    //标题
    private String[] titles;

    //颜色变化
    private String[] changeColors;

    /**
     * Returns null until getHeaders has run one of the types that assign mergeTitles, such as
     * "32", "36" or "63"; setMergeTitles can also supply it directly.
     */
    public String[] getMergeTitles() {
        return mergeTitles;
    }

    //合并标题
    private String[] mergeTitles;

    //是否需要合并单元格 ；
    private boolean isMergeTitle=false;

    /**
     * Starts false. It becomes true through setMergeTitle or when getHeaders runs a merge type. No
     * case in getHeaders sets it back to false, so once true it stays true for this instance.
     */
    public boolean isMergeTitle() {
        return isMergeTitle;
    }


    /**
     * Every switch in this class keys on this code, and the constructor is where it is assigned.
     */
    private String type;
    /**
     * Plain holder set and read through its accessors. None of the switch methods read it; rows
     * come from the CountBean passed to getArrowData.
     */
    private List<CountBean> countBeanList;

    /**
     * A null type is accepted here, but the later string switches in getHeaders, getArrowData and
     * getColorTitle would then throw NullPointerException.
     */
    public HistoryCountBean(String type){
        this.type=type;
    }

    public String getHistoryCode() {
        return historyCode;
    }

    public void setMergeTitles(String[] mergeTitles) {
        this.mergeTitles = mergeTitles;
    }

    public void setMergeTitle(boolean mergeTitle) {
        isMergeTitle = mergeTitle;
    }

    public void setHistoryCode(String historyCode) {
        this.historyCode = historyCode;
    }

    public String getType() {
        return type;
    }

    /**
     * Indexes lgtCheckInNum directly. It throws NullPointerException if getHeaders has not
     * assigned the array, and ArrayIndexOutOfBoundsException if position is past its end. The
     * array length is set per type and need not equal the header count.
     */
    public String getLGTCheckInNum(int position){
        return lgtCheckInNum[position];
    }

    public String getUnderLinePosition() {
        return underLinePosition;
    }

    /**
     * Same direct indexing as getLGTCheckInNum. For type "3", position 2 gives "32", which is
     * itself a case label that getHeaders handles.
     */
    public String getNextType(int position){
        return nextType[position];
    }

    /**
     * Several types assign an empty titles array (for example "1", "2" and "104"), so any position
     * throws for them.
     */
    public String getTitle(int position) {
        return titles[position];
    }

    /**
     * Only the "250" and "106" to "300" cases in getHeaders assign changeColors. For other types
     * the array is null unless setHeaders-style side effects of an earlier call left it set.
     */
    public String getChangeColor(int position) {
        return changeColors[position];
    }

    /**
     * This is the one positional getter that guards its index: empty or short arrays yield "". For
     * type "106", colorLevel is empty, so every position returns "". For type "3" (eight entries),
     * position 2 gives "1" and position 8 gives "".
     */
    public String getNextColorLevel(int position) {
        if (colorLevel.length==0||colorLevel.length<=position){
            return "";
        }
        return colorLevel[position];
    }

    /**
     * Reads apiId directly with no bounds check. For "250", apiId holds one entry while five
     * headers are returned, so only position 0 can be read.
     */
    public String getNextApiId(int position) {
        return apiId[position];
    }

    public List<CountBean> getCountBeanList() {
        return countBeanList;
    }

    public void setCountBeanList(List<CountBean> countBeanList) {
        this.countBeanList = countBeanList;
    }

    /**
     * Pairs of codes share a label: "32" and "4" give the green label, "33" and "5" the yellow
     * one, "35" and "7" the grey one. Every other code, including "34" and "6", falls through to
     * "".
     */
    public String getColorTitle(){
        switch (this.type){
            case "32"://绿色出租房
            case "4":
                return "绿色出租房";
            case "33"://黄色出租房
            case "5":
                return "黄色出租房";
            case "35"://灰色出租房
            case "7":
                return "灰色出租房";
        }
        return "";
    }

    //title
    public String[] getHeaders() {
        // Each call reassigns the fields that the matched case sets and leaves every other field
        // unchanged. A case that assigns no colorLevel, for instance, keeps whatever value was
        // already there, which is null on a fresh instance. underLinePosition is written as a
        // string of single digits such as "0135".
        switch (this.type){
            case "jkm"://健康码统计
                // Only underLinePosition, apiId and nextType are assigned here. colorLevel,
                // lgtCheckInNum, titles and changeColors keep their prior values.
                underLinePosition="1234";
                apiId=new String[]{"017002","017002","017002","017002","017002"};
                nextType= new String[]{"jkm","jkm","jkm","jkm","jkm"};
                return new String[]{"县市区", "绿码", "黄码", "红码", "无码"};
            case "250"://用户统计
                underLinePosition="0";
                apiId= new String[]{"200025"};
                // colorLevel, nextType, lgtCheckInNum, titles and changeColors each hold four
                // entries, while apiId holds one.
                colorLevel= new String[]{"","","",""};
                nextType=new String[]{"250","","",""};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","","",""};
                changeColors= new String[]{"","","",""};
                return new String[]{"县市区", "用户总数", "APP用户数", "APP活跃\n用户数", "APP操作数"};
            case "1"://流动人口数 未入住房屋流动人口数 本地租客数 小计
                // "1" and "2" assign identical arrays and return the same headers. They differ
                // only in underLinePosition: "02" here and "0" for "2".
                underLinePosition="02";
                apiId= new String[]{"200007","","200007"};
                colorLevel= new String[]{"","","1","3","4","0",""};
                nextType= new String[]{"1","","1"};
                lgtCheckInNum= new String[]{"","","","","","","10"};
                titles= new String[]{};
               return new String[]{"县市区", "流动人口数", "未入住房屋\n流动人口数", "本地租客数","小计"};
            case "2"://流动人口数 未入住房屋流动人口数 本地租客数 小计
                underLinePosition="0";
                apiId= new String[]{"200007","","200007"};
                colorLevel= new String[]{"","","1","3","4","0",""};
                nextType= new String[]{"1","","1"};
                lgtCheckInNum= new String[]{"","","","","","","10"};
                titles= new String[]{};
                return new String[]{"县市区", "流动人口数", "未入住房屋\n流动人口数", "本地租客数","小计"};
            case "3"://出租房总数
                // Eight columns after the area column. Each nextType entry is a case label of this
                // switch ("3", "32" to "37"). For example, position 2 carries apiId "200008",
                // colorLevel "1", nextType "32" and the green title, linking this summary to the
                // green-house case.
                underLinePosition="01234567";
                apiId= new String[]{"200010","200010","200008","200008","200008","200008","200023","200023"};
                colorLevel= new String[]{"","","1","3","4","0","",""};
                // The colorLevel codes here match the single-colour cases further down: "1" under
                // "32", "3" under "33", "4" under "34" and "0" under "35".
                nextType= new String[]{"3","3","32","33","34","35","36","37"};
                lgtCheckInNum= new String[]{"","","","","","","10","30"};
                titles= new String[]{"出租房总数","出租房","绿色出租房","黄色出租房","红色出租房","灰色出租房","10人上出租房","30人上出租房"};
                return new String[]{"县市区", "出租房总数", "绿色出租房", "黄色出租房", "红色出租房", "灰色出租房","10人以上\n出租房","30人以上\n出租房"};
            // "32" and "4" share this configuration. Three mergeTitles means a merged layout, so
            // getWidth returns width/5.
            case "32"://绿色
            case "4":
                underLinePosition="0135";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008","200008","200008","200008","200023","200023"};
                colorLevel= new String[]{"1","1","1","1","1","1","1"};
                nextType= new String[]{"4","4","","43","","45",""};
                lgtCheckInNum= new String[]{"","","","10","","30","0"};
                // The non-empty titles at positions 1, 3 and 5 are the same strings as the three
                // mergeTitles, in the same order.
                titles= new String[]{"","绿色出租房","","10人以上绿色出租房"
                        ,"","30人以上绿色出租房",""};
                mergeTitles= new String[]{"绿色出租房","10人以上绿色出租房","30人以上绿色出租房"};
                return new String[]{"县市区", "房屋数", "入住人数", "10人以上\n出租房数","10人以上\n出租人数","30人以上\n出租房数","30人以上\n出租人数"};
            // Same shape as the green case: seven headers, colorLevel "3" on every column, three
            // mergeTitles.
            case "33"://黄色
            case "5":
                underLinePosition="0135";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008","200008","200008","200008","200023","200023"};
                colorLevel= new String[]{"3","3","3","3","3","3","3"};
                nextType= new String[]{"5","5","52","53","0","55","0"};
                lgtCheckInNum= new String[]{"","","","10","","30",""};
                titles= new String[]{"","黄色出租房","","10人以上黄色出租房"
                        ,"","30人以上黄色出租房",""};
                mergeTitles= new String[]{"黄色出租房","10人以上黄色出租房","30人以上黄色出租房"};
                return new String[]{"县市区", "黄色房屋数", "入住人数", "10人以上\n出租房数","10人以上\n出租人数","30人以上\n出租房数","30人以上\n出租人数"};
            case "34"://红色
            case "6":
                // This case leaves isMergeTitle untouched, so getWidth falls to the header-count
                // branches. Five headers gives 0 there.
                underLinePosition="0123";
                apiId= new String[]{"200008","200008","200008","200008","200008"};
                colorLevel= new String[]{"4","4","4","4","4"};
                nextType= new String[]{"6","6","6","63",""};
                lgtCheckInNum= new String[]{"","","1","1",""};
                titles= new String[]{"","红色出租房","已清人出租房"
                ,"仍在出租房","",""};
                return new String[]{"县市区", "红色出租房\n总数", "已清人\n房屋数", "仍在出租\n房屋数","入住人数"};
            case "35"://灰色
            case "7":
                // Grey counterpart of the green and yellow cases, with colorLevel "0" on every
                // column.
                underLinePosition="0135";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008","200008","200008","200008","200023","200023"};
                colorLevel= new String[]{"0","0","0","0","0","0","0"};
                nextType= new String[]{"7","7","","73","0","75",""};
                lgtCheckInNum= new String[]{"","","","10","","30",""};
                titles= new String[]{"","灰色出租房","","10人以上灰色出租房"
                        ,"","30人以上灰色出租房",""};
                mergeTitles= new String[]{"灰色出租房","10人以上灰色出租房","30人以上灰色出租房"};
                return new String[]{"县市区", "灰色房屋数", "入住人数", "10人以上\n出租房数","10人以上\n出租人数","30人以上\n出租房数","30人以上\n出租人数"};
            case "8"://二维码
                // underLinePosition "03" matches the positions where nextType is "8"; positions 1
                // and 2 carry "".
                underLinePosition="03";
                apiId= new String[]{"200009","200009","200009","200009"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"8","","","8"};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","出租房总数","二维码\n绑定数","未绑定二维码房屋"};
                return new String[]{"县市区", "出租房总数", "二维码\n绑定数",  "二维码\n未绑定数"};
            case "200037"://即将到期
                // The five cases from "200037" to "200041" each assign only underLinePosition "0"
                // and an apiId equal to their own code. They return two headers, so getWidth gives
                // width/2 when no merge flag is set.
                underLinePosition="0";
                apiId= new String[]{"200037"};
               return new String[]{"县市区", "即将到期"};
            case "200038"://信息不全
                underLinePosition="0";
                apiId= new String[]{"200038"};
                return new String[]{"县市区", "信息不全"};
            case "200039"://自动注销
                underLinePosition="0";
                apiId= new String[]{"200039"};
                return new String[]{"县市区", "自动注销"};
            case "200040"://同步失败
                underLinePosition="0";
                apiId= new String[]{"200040"};
                return new String[]{"县市区", "同步失败"};
            case "200041"://陌生人5次
                underLinePosition="0";
                apiId= new String[]{"200041"};
                return new String[]{"县市区", "陌生人5次"};


            case "36"://10人以上出租房
                // Eleven columns are arranged as an overall pair plus one pair per colour.
                // colorLevel pairs "1", "3", "4", "0" reuse the single-colour codes, and
                // lgtCheckInNum holds "10" at odd positions. Five mergeTitles gives width/5 in
                // getWidth.
                underLinePosition="013579";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023","200023","200023","200023","200023","200023","200023","200023","200023","200023"};
                colorLevel= new String[]{"","","","1","1","3","3","4","4","0","0"};
                // The drill-down codes "431", "531", "641" and "731" are handled below and read
                // the per-colour count getters in getArrowData.
                nextType= new String[]{"36","36","","431","0","531","","641","","731",""};
                lgtCheckInNum= new String[]{"","10","","10","","10","","10","","10",""};
                titles= new String[]{"","10人上出租房","","10人以上绿色出租房"
                        ,"","10人以上黄色出租房","","10人以上红色出租房","","10人以上灰色出租房",""};
                mergeTitles= new String[]{"10人上出租房","10人以上绿色出租房","10人以上黄色出租房","10人以上红色出租房","10人以上灰色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数", "10人以上\n出租人数", "10人以上\n出租房数","10人以上\n出租人数",
                        "10人以上\n出租房数","10人以上\n出租人数","10人以上\n出租房数","10人以上\n出租人数","10人以上\n出租房数","10人以上\n出租人数"};
            case "37"://30人以上出租房
                // Mirrors "36" with threshold "30" in lgtCheckInNum and drill-down codes "45",
                // "55", "65" and "75".
                underLinePosition="013579";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023","200023","200023","200023","200023","200023","200023","200023","200023","200023"};
                colorLevel= new String[]{"","","","1","1","3","3","4","4","0","0"};
                nextType= new String[]{"37","37","","45","0","55","","65","","75",""};
                lgtCheckInNum= new String[]{"","30","","30","","30","","30","","30",""};
                titles= new String[]{"","30人上出租房","","30人以上绿色出租房"
                        ,"","30人以上黄色出租房","","30人以上红色出租房","","30人以上灰色出租房",""};
                mergeTitles= new String[]{"30人上出租房","30人以上绿色出租房","30人以上黄色出租房","30人以上红色出租房","30人以上灰色出租房"};
                return new String[]{"县市区", "30人以上\n出租房数", "30人以上\n出租人数", "30人以上\n出租房数","30人以上\n出租人数",
                        "30人以上\n出租房数","30人以上\n出租人数","30人以上\n出租房数","30人以上\n出租人数","30人以上\n出租房数","30人以上\n出租人数"};
           // Identical to "43" except that apiId and nextType are "200023"/"431" instead of
           // "200008"/"43". The same pairing holds for "531"/"53" and "731"/"73". One mergeTitle
           // gives width/3 in getWidth.
           case "431"://绿色
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"1","1"};
                nextType= new String[]{"431","431"};
                lgtCheckInNum= new String[]{"","10"};
                titles= new String[]{"绿色房屋数","10人以上绿色出租房"};
                mergeTitles= new String[]{"10人以上绿色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "43"://绿色
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008"};
                colorLevel= new String[]{"1","1"};
                nextType= new String[]{"43","43"};
                lgtCheckInNum= new String[]{"","10"};
                titles= new String[]{"绿色房屋数","10人以上绿色出租房"};
                mergeTitles= new String[]{"10人以上绿色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "73"://灰色
                // Grey ten-plus view with apiId "200008"; "731" below is the "200023" variant.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008"};
                colorLevel= new String[]{"0","0"};
                nextType= new String[]{"73","73"};
                lgtCheckInNum= new String[]{"","10"};
                titles= new String[]{"","10人以上灰色出租房"};
                mergeTitles= new String[]{"10人以上灰色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "731"://灰色
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"0","0"};
                nextType= new String[]{"731","731"};
                lgtCheckInNum= new String[]{"","10"};
                titles= new String[]{"","10人以上灰色出租房"};
                mergeTitles= new String[]{"10人以上灰色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "75"://灰色
                // Thirty-plus grey view. Its title text orders the words differently from the
                // green, yellow and red thirty-plus cases.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"0","0"};
                nextType= new String[]{"75","75"};
                lgtCheckInNum= new String[]{"","30"};
                mergeTitles= new String[]{"灰色30人上出租房"};
                titles= new String[]{"","灰色30人上出租房"};
                return new String[]{"县市区", "30人以上\n出租房数","30人以上\n出租人数"};
            case "45"://绿色
                // Green thirty-plus view with the same two-column shape: three headers and a
                // single mergeTitle.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"1","1"};
                nextType= new String[]{"45","45"};
                lgtCheckInNum= new String[]{"","30"};
                titles= new String[]{"绿色房屋数","30人以上绿色出租房"};
                mergeTitles= new String[]{"30人以上绿色出租房"};
                return new String[]{"县市区", "30人以上\n出租房数","30人以上\n出租人数"};
            case "53"://黄色
                // colorLevel, nextType and lgtCheckInNum have three entries here, while apiId and
                // titles have two.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008"};
                colorLevel= new String[]{"3","3",""};
                nextType= new String[]{"53","53",""};
                lgtCheckInNum= new String[]{"","10",""};
                titles= new String[]{"黄色房屋数","10人以上黄色出租房"};
                mergeTitles= new String[]{"10人以上黄色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "531"://黄色
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"3","3",""};
                nextType= new String[]{"531","531",""};
                lgtCheckInNum= new String[]{"","10",""};
                titles= new String[]{"黄色房屋数","10人以上黄色出租房"};
                mergeTitles= new String[]{"10人以上黄色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "55"://黄色
                // Yellow thirty-plus view, with lgtCheckInNum "30" at position 1.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"3","3"};
                nextType= new String[]{"55","55"};
                lgtCheckInNum= new String[]{"","30"};
                titles= new String[]{"黄色房屋数","30人以上黄色出租房"};
                mergeTitles= new String[]{"30人以上黄色出租房"};
                return new String[]{"县市区", "30人以上\n出租房数","30人以上\n出租人数"};
            case "63"://红色
                // Red "still renting" view. It uses lgtCheckInNum "1" rather than a ten or thirty
                // threshold, and getArrowData reads the greater-than-zero counts for it.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200008","200008"};
                colorLevel= new String[]{"4","4"};
                nextType= new String[]{"63","63"};
                lgtCheckInNum= new String[]{"","1"};
                mergeTitles= new String[]{"仍在出租房屋数"};
                titles= new String[]{"红色房屋数","仍在出租房屋","仍在出租人数"};
                return new String[]{"县市区", "仍在出租数","仍在出租人数"};
            case "641"://红色
                // Red ten-plus view. It pairs with "641" in getArrowData, which reads the red
                // count getters.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"4","4"};
                nextType= new String[]{"641","641"};
                lgtCheckInNum= new String[]{"","10"};
                mergeTitles= new String[]{"10人以上红色出租房"};
                titles= new String[]{"红色色房屋数","10人以上红色出租房"};
                return new String[]{"县市区", "10人以上\n出租房数","10人以上\n出租人数"};
            case "65"://红色
                // Red thirty-plus view. It pairs with "65" in getArrowData, which reads the red
                // count getters.
                underLinePosition="01";
                isMergeTitle=true;
                apiId= new String[]{"200023","200023"};
                colorLevel= new String[]{"4","4"};
                nextType= new String[]{"65","65"};
                lgtCheckInNum= new String[]{"","30"};
                mergeTitles= new String[]{"30人以上红色出租房"};
                titles= new String[]{"红色色房屋数","30人以上红色出租房"};
                return new String[]{"县市区", "30人以上\n出租房数","30人以上\n出租人数"};
            case "101"://排查统计
                // "101" and "102" differ only in apiId and nextType. Both return five headers, so
                // getWidth returns 0 for them.
                underLinePosition="03";
                apiId= new String[]{"200011","","","200011"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"101","","","101"};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","","","未检查"};
                return new String[]{"县市区", "出租房总数", "已排查\n出租房", "未排查\n出租房","排查率"};
            case "102"://排查统计
                underLinePosition="03";
                apiId= new String[]{"200012","","","200012"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"102","","","102"};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","","","未检查"};
                return new String[]{"县市区", "出租房总数", "已排查\n出租房", "未排查\n出租房","排查率"};
            case "103"://自主申报审批
                // Four columns are all underlined with nextType "103". Only colorLevel position 0
                // is "0". titles has three entries for four headers.
                underLinePosition="0123";
                apiId= new String[]{"200013","200013","200013","200013"};
                colorLevel= new String[]{"0","","",""};
                nextType= new String[]{"103","103","103","103"};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","自主申报审批","自主申报审批"};
                return new String[]{"县市区", "入住申请", "离开申请", "申请总数"};
            case "104"://入住审核
                // Only position 0 carries an apiId and nextType. The remaining four entries are
                // "".
                underLinePosition="0";
                apiId= new String[]{"200014","","","",""};
                colorLevel= new String[]{"","","","",""};
                nextType= new String[]{"104","","","",""};
                lgtCheckInNum= new String[]{"","","","",""};
                titles= new String[]{};
               return new String[]{"县市区", "未审核", "审核通过", "审核\n不通过","小计"};
            case "105"://隐患排查
                // Three headers with no merge flag, so getWidth gives width/3.
                underLinePosition="02";
                apiId= new String[]{"200015","","200015"};
                colorLevel= new String[]{"","","",};
                nextType= new String[]{"105","","105"};
                lgtCheckInNum= new String[]{"","",""};
                titles= new String[]{"","","未检查五星评定"};
                return new String[]{"县市区", "已检查", "未检查"};
            case "106"://变色统计
                // colorLevel is empty, so getNextColorLevel returns "" at every position.
                // Positions 4 and 5 of nextType lead to "1061", whose apiId "200024" also appears
                // at position 4 here.
                underLinePosition="01234";
                apiId= new String[]{"200016","200016","200016","200016","200024",""};
                colorLevel= new String[]{};
                nextType= new String[]{"106","106","106","106","1061","1061",""};
                lgtCheckInNum= new String[]{};
                titles= new String[]{"","红转绿","红转黄","黄转绿","其他",""};
                // Each changeColors entry sits beside the titles entry at the same position. For
                // example, position 1 pairs the red-to-green label with "41", and the digits
                // follow the colorLevel codes used above ("4" for the red case, "1" for the green
                // case).
                changeColors= new String[]{"","41","43","31","00",""};
                return new String[]{"县市区", "红转绿", "红转黄","黄转绿","其他","小计"};
            case "1061"://变色集合
                // Eight columns, all underlined and all pointing back to "1061". changeColors
                // pairs with titles position by position, as in "106".
                underLinePosition="01234567";
                apiId= new String[]{"200024","200024","200024","200024","200024","200024","200024","200024"};
                colorLevel= new String[]{};
                nextType= new String[]{"1061","1061","1061","1061","1061","1061","1061","1061"};
                lgtCheckInNum= new String[]{};
                titles= new String[]{"","绿转黄","绿转红","黄转红","灰转绿","灰转黄","灰转红","无变色"};
                changeColors= new String[]{"","13","14","34","01","03","04","99"};
                return new String[]{"县市区", "绿转黄", "绿转红","黄转红","灰转绿","灰转黄","灰转红","无变色"};
            case "120"://消防检查 不合格项
                // This is the one table whose first header is not the area column; getArrowData
                // fills it with getStatisticsName. Only position 1 is underlined, and its nextType
                // "121" leads to the case below.
                underLinePosition="1";
                apiId= new String[]{"","200021"};
                colorLevel= new String[]{"",""};
                nextType= new String[]{"120","121"};
                lgtCheckInNum= new String[]{"",""};
                titles= new String[]{"",""};
                changeColors= new String[]{"",""};
               return new String[]{"不合格项", "小计"};
           case "121"://消防检查 隐患
                // apiId has three entries; the other arrays have four.
                underLinePosition="01";
                apiId= new String[]{"200021","200021","200021"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"121","121","",""};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","消防检查不合格项","",""};
                changeColors= new String[]{"","","",""};
               return new String[]{"县市区", "当前隐患数", "累计整改数","累计隐患数"};
            case "107"://变色规则统计
                // titles lists nine transitions after the empty first entry, while changeColors
                // holds six entries.
                underLinePosition="0";
                apiId= new String[]{"200017"};
                colorLevel= new String[]{};
                nextType= new String[]{"107"};
                lgtCheckInNum= new String[]{};
                titles= new String[]{"","红转绿","红转黄","黄转绿","黄转红","绿转红","绿转黄","灰转红","灰转黄","绿转绿",};
                changeColors= new String[]{"","41","43","31","00",""};
               return new String[]{"县市区", "红转绿", "红转黄","黄转绿","黄转红","绿转红","绿转黄","灰转绿","灰转黄","灰转红"};
            case "108"://整改统计
                // Three columns after the area column. getArrowData fills the last from
                // getRectifyPercent.
                underLinePosition="0";
                apiId= new String[]{"200018","200018","200018"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"108","108","108"};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","整改数","隐患数"};
                changeColors= new String[]{"","","",""};
               return new String[]{"县市区", "已整改\n房屋数", "待整改\n房屋数","整改率"};
            case "109"://房东待整改排查结果
                // Three underlined positions, each with nextType "109".
                underLinePosition="012";
                apiId= new String[]{"200019","200019","200019",};
                colorLevel= new String[]{"","","","",};
                nextType= new String[]{"109","109","109",""};
                lgtCheckInNum= new String[]{"","","","",};
                titles= new String[]{"","待整改","房东已整改",""};
                changeColors= new String[]{"","","","",};
               return new String[]{"县市区", "待整改数", "房东\n已整改数", "小计"  };
            case "290"://信息不全集合
                // Six headers but two apiId entries, and four entries in the other arrays.
                underLinePosition="01";
                apiId= new String[]{"200029","200029"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"290","290","",""};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","","",""};
                changeColors= new String[]{"","","",""};
                return new String[]{"县市区", "信息不全", "外观信息不全", "内部信息不全", "房东信息不全","租金信息不全"};
            case "300"://扫码统计
                // Only position 0 is underlined; the last header is filled from getScanNumPercent.
                underLinePosition="0";
                apiId= new String[]{"200030"};
                colorLevel= new String[]{"","","",""};
                nextType= new String[]{"300","","",""};
                lgtCheckInNum= new String[]{"","","",""};
                titles= new String[]{"","","",""};
                changeColors= new String[]{"","","",""};
               return new String[]{"县市区", "扫码数",  "未扫码数","扫码覆盖率"};
            default:
                // Unknown codes assign nothing and return an empty array. getWidth then divides by
                // that zero length and throws ArithmeticException.
                return new String[]{};
        }
    }

    //表格数据内容
    public String[] getArrowData(CountBean bean) {
        // Uses only the bean and type and touches no other field, so it can run without
        // getHeaders. Each row starts with a name cell, either getAreaName or getOrgName depending
        // on the type, and the remaining cells are counts. An unknown type gives an empty row.
        switch (this.type){
            case "1"://流动人口
            case "2":
                // Five cells for "1" and "2", matching their five headers.
                return new String[]{bean.getAreaName(), bean.getFloatPopulationNum(), bean.getNoDistributionNum(), bean.getLocalPeopleNum(), bean.getPeopleNum()};
            case "3"://出租房总数
               // Eight cells in the same order as the eight headers of "3": total, four colours,
               // then the ten-plus and thirty-plus house counts.
               return new String[]{bean.getAreaName(),bean.getHouseMsgCount(),  bean.getGreenNum(),bean.getYellowNum(), bean.getRedNum(),bean.getGreyNum(),bean.getTenHouseNum(),bean.getThirtyHouseNum()};
            case "32"://绿色
            case "4":
            case "33"://黄色
            case "5":
            case "35"://灰色
            case "7":
               // All six single-colour codes share one layout of seven cells: house and people
               // counts overall, then for ten-plus, then for thirty-plus, matching the seven
               // headers.
               return new String[]{bean.getOrgName(), bean.getHouseNum(), bean.getPeopleNum(),bean.getTenHouseNum(),bean.getTenPeopleNum(),bean.getThirtyHouseNum(),bean.getThirtyPeopleNum()};
            case "34"://红色
            case "6":
               // Five cells for red: total houses, houses counted as zero, and the
               // greater-than-zero house and people counts.
               return new String[]{bean.getOrgName(), bean.getHouseNum(), bean.getZeroHouseNum(),bean.getGreaterZeroHouseNum(),bean.getGreaterZeroPeopleNum()};
            case "8"://二维码
                return new String[]{bean.getAreaName(),  bean.getHouseNum(),bean.getBindNum(),  bean.getUnbindNum()};
            case "36"://10人以上出租房
            case "37"://30人以上出租房
                // "36" and "37" read the same getters. The ten or thirty threshold shows only in
                // the headers and in lgtCheckInNum, so the bean must already carry the matching
                // counts.
                return new String[]{bean.getAreaName(),  bean.getHouseNum(),bean.getPeopleNum(), bean.getGreenNum(),bean.getGreenPeopleNum(),
                        bean.getYellowNum(),bean.getYellowPeopleNum(), bean.getRedNum(), bean.getRedPeopleNum(),bean.getGreyNum(),bean.getGreyPeopleNum()};
            case "43"://10人以上出租房
            case "73":
            case "53":
               // These three codes read the ten-plus getters and so do not use the bean's colour
               // fields.
               return new String[]{bean.getOrgName(), bean.getTenHouseNum(), bean.getTenPeopleNum()};
            case "431"://绿色 10人以上
                // Drill-down rows read the per-colour count getters rather than the ten-plus or
                // thirty-plus getters.
                return new String[]{bean.getOrgName(), bean.getGreenNum(),bean.getGreenPeopleNum()};
            case "531":
                return new String[]{bean.getOrgName(), bean.getYellowNum(),bean.getYellowPeopleNum()};
            case "641":
                return new String[]{bean.getOrgName(), bean.getRedNum(),bean.getRedPeopleNum()};
            case "731":
                return new String[]{bean.getOrgName(), bean.getGreyNum(),bean.getGreyPeopleNum()};
            case "45"://绿色 30人以上
                return new String[]{bean.getOrgName(), bean.getGreenNum(),bean.getGreenPeopleNum()};
            case "55":
                return new String[]{bean.getOrgName(), bean.getYellowNum(),bean.getYellowPeopleNum()};
            case "65":
                return new String[]{bean.getOrgName(), bean.getRedNum(),bean.getRedPeopleNum()};
            case "75":
                return new String[]{bean.getOrgName(), bean.getGreyNum(),bean.getGreyPeopleNum()};
            case "61":
                // A two-cell row with the org name and house count.
                return new String[]{bean.getOrgName(), bean.getHouseNum() };
            case "63"://红色 仍在出租
                // Reads the same greater-than-zero getters as the red summary row, minus its first
                // three cells.
                return new String[]{bean.getOrgName(), bean.getGreaterZeroHouseNum(),bean.getGreaterZeroPeopleNum() };
            case "101"://已排查/未排查
            case "102":
                // "101" and "102" share one five-cell layout; the last cell is a percentage string
                // from the bean.
                return new String[]{bean.getOrgName(),
                        bean.getNum(),
                        bean.getCheckNum(),
                        bean.getUnCheckNum(),
                        bean.getCheckNumPercent()};
            case "121"://消防检查 隐患
                // Four cells matching the current, rectified and total columns of "121".
                return new String[]{bean.getOrgName(),bean.getNum(),bean.getMinusnum(),bean.getAllnum()};
            case "200037":
           case "200038":
           case "200039":
           case "200040":
           case "200041":
                // Each of the five codes gives a two-cell row: org name and a single count.
                return new String[]{bean.getOrgName(),bean.getNum()};
            case "103"://入住/离开申请
                // Four cells: check-in, check-out and combined application counts.
                return new String[]{bean.getOrgName(), bean.getCheckincount(),
                        bean.getCheckoutcount(),
                        bean.getCheckcount()};
            case "104"://入住审核
                // The last cell uses getNum for the subtotal header.
                return new String[]{bean.getOrgName(),bean.getCheckpendNum(),bean.getThroughNum(),bean.getNoThroughNum(),bean.getNum()};
            case "105"://隐患排查
                // Two counts after the name, matching the checked and unchecked headers of "105".
                return new String[]{bean.getOrgName(),bean. getStarNum(),bean.getNoStarNum()};
            case "106"://变色统计
                // Six cells; the subtotal uses getNum.
                return new String[]{bean.getOrgName(),bean.getRedToGreenNum(),
                        bean.getRedToYellowNum(),
                        bean.getYellowToGreenNum(),bean.getOtherNum(),bean.getNum()};
            case "1061":
                // Eight cells in the order of the "1061" headers, ending with the unchanged count.
                return new String[]{bean.getOrgName(),
                        bean.getGreenToYellowNum(),
                        bean.getGreenToRedNum(),
                        bean.getYellowToRedNum(),
                        bean.getGreyToGreenNum(),
                        bean.getGreyToYellowNum(),
                        bean.getGreyToRedNum(),
                        bean.getUnchangedNum()};
            case "107"://变色详情
                // Ten cells. The order of the transition getters is fixed here, independently of
                // the header strings.
                return new String[]{bean.getOrgName(),bean. getRedToGreen(),bean. getRedToYellow(),
                        bean. getYellowToGreen(),bean. getYellowToRed(),
                        bean. getGreenToRed(),bean. getGreenToYellow(),
                        bean. getGreyToGreen(),bean. getGreyToYellow(),
                        bean. getGreyToRed()};
           case "108"://整改统计
                // Four cells ending in the rectify percentage.
                return new String[]{bean.getOrgName(),
                        bean.getRnum(),bean.getUnum(),
                        bean.getRectifyPercent()};
           case "109"://待整改/房东已整改
                // Four cells ending with getNum for the subtotal.
                return new String[]{bean.getOrgName(),bean.getPendingNum(),
                        bean.getLandlordNum(),bean.getNum()};
            case "120"://消防检查 不合格项
                // The first cell is the statistic name, not an area or org, matching the first
                // header of "120".
                return new String[]{bean.getStatisticsName(), bean.getNum()};

            case "290"://信息不全集合
                // Six cells matching the six headers of "290".
                return new String[]{bean.getOrgName(), bean.getNoCompleteNum(), bean.getNoAppearanceNum(), bean.getNoInternalNum(), bean.getNoHouseOwnerNum(), bean.getNoPriceNum()};
            case "300"://扫码统计
                // Four cells: scan count, unscanned count and coverage percentage.
                return new String[]{bean.getOrgName(),bean.getScanNum(),bean.getUnScanNum(),bean.getScanNumPercent()};
            case "250"://用户统计
                // Five cells matching the five user-statistics headers.
                return new String[]{bean.getOrgName(), bean.getUserNum(), bean.getAppUserNum(), bean.getAppActiveNum(), bean.getAppOperationNum()};

            case "jkm"://健康码统计
                // Reads the area name plus four health-code counts, one per header of "jkm".
                return new String[]{bean.getAreaName(), bean.getGreen(), bean.getYellow(), bean.getRed(),bean.getNohealth()};
            default:
                return new String[]{};
        }
    }

    //每列宽度
    public int getWidth(int width) {
        // The merge branches read fields that only getHeaders sets, so the result depends on
        // whether it has already run. For "36" before any getHeaders call, the flag is false,
        // getHeaders returns 11 headers and the method returns 0; a second call returns width/5.
        // With width 900: one mergeTitle gives 300, two or more give 180, "106" gives 180, four
        // headers give 225 and more than four give 0. The last branches call getHeaders again and
        // reassign its fields.
        if (isMergeTitle&&mergeTitles.length==1){
            return  width/3;
        }else if (isMergeTitle&&mergeTitles.length>=2){
            return width/5;
        }else if ("106".equals(type)){
            return width/5;
        }else if (getHeaders().length<=4){
            return width/getHeaders().length;
        }else {
            return 0;
        }
    }
}
