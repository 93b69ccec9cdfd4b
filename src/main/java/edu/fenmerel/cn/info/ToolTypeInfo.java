/*
 * Tool grid item whose constructor sets all three values, with only getters afterwards, so an item
 * never changes once built.
 */
package edu.fenmerel.cn.info;

/**
 * One tool of the mine screen grid: icon and name resource ids and the tool id.
 */
public class ToolTypeInfo {

    /**
     * typeImage and typeName hold resource ids, not the image or text themselves.
     */
    private int typeImage;
    private int typeName;
    private int id;

    public ToolTypeInfo(int typeImage, int typeName, int id) {
        this.typeImage = typeImage;
        this.typeName = typeName;
        this.id = id;
    }

    public int getTypeImage() {
        return typeImage;
    }

    public int getTypeName() {
        return typeName;
    }

    public int getId() {
        return id;
    }
}
