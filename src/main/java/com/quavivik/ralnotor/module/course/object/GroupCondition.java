/*
 * Holds a named group of condition items, with public fields recording whether the group is
 * checked and which child position is chosen.
 */
package com.quavivik.ralnotor.module.course.object;

import java.util.ArrayList;

import o.NoObfuscate;

@NoObfuscate
public class GroupCondition extends ConditionItem {

    public boolean isChecked = false;
    public int checkChildIndex = 0;
    private ArrayList<ConditionItem> children;

    public GroupCondition(int id, String name) {
        super(id, name);
    }

    public ArrayList<ConditionItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ConditionItem> children) {
        this.children = children;
    }
}
