/*
 * Describes one area of the bank by code and name, plus two kinds of keywords to recognise it: a
 * comma-separated keyword text matched by substring and a keyword list matched item by item.
 */
package kd.ebg.aqap.banks.boc.net.area;

import java.util.List;

/**
 * 中行地区：地区号、地区名称和匹配用的关键字。
 */
public class Area {
    private String areaCode;
    private String areaName;
    /**
     * 本地文件中的关键字，逗号分隔的一段文本，按子串匹配。
     */
    private String keywords;
    /**
     * 地区表中的关键字列表，按整项匹配。
     */
    private List<String> keywordList;

    public Area() {
    }

    /**
     * The keyword text can only be set here, as it has no setter; the keyword list stays null
     * until setKeywordList is called.
     */
    public Area(String areaCode, String areaName, String keywords) {
        this.areaCode = areaCode;
        this.areaName = areaName;
        this.keywords = keywords;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }
}
