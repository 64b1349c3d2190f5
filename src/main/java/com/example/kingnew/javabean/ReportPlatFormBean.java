/*
 * Pairs an int source code with a name; it is not Serializable, and toString prints both fields
 * with the name in quotes.
 */
package com.example.kingnew.javabean;

public class ReportPlatFormBean {
    private int source;
    private String name;

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "ReportPlatFormBean{" +
                "source=" + source +
                ", name='" + name + '\'' +
                '}';
    }
}
