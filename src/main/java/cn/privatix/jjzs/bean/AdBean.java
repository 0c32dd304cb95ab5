/*
 * Holds one ad placement: the union serving a screen position, its key and its weight.
 * BeantUtils.genAdBeans builds it from JSON, and AdDBManager keeps it as one ad-table row per
 * union and position.
 */
package cn.privatix.jjzs.bean;

public class AdBean {
    private String union;
    private String position;
    private String key;
    /**
     * Read with getInt, so it is never null when parsed from JSON.
     */
    private Integer weight;
    private Integer sumWeight;

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getSumWeight() {
        return sumWeight;
    }

    public void setSumWeight(Integer sumWeight) {
        this.sumWeight = sumWeight;
    }
}
