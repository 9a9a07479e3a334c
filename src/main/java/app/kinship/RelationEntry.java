/*
 * Holds one relation record made of a label, a relation string, an integer level and a code,
 * stored in public fields that plain getters and setters also expose without checking any value.
 */
package app.kinship;

public class RelationEntry{
    public String label,relation;
    public int level;
    public String code;

    public String getLabel() {
        return label;
    }

    public String getRelation() {
        return relation;
    }

    public int getLevel() {
        return level;
    }

    public String getCode() {
        return code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
