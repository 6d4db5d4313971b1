package com.zendetra.tzfgt.view.TreeView.Bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a tree bean that holds one part of its node: TreeListViewAdapter reads the
 * marked fields to build the tree.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TreeNodeField {

    Part value();

    enum Part {
        /** The node's own id. */
        ID,
        /** The id of the parent node; a node whose parent is not in the list is a root. */
        PARENT_ID,
        /** The text shown for the node. */
        LABEL,
        /** The organization code the node stands for. */
        ORG_CODE
    }
}
