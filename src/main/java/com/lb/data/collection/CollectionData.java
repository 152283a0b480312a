/*
 * Serializable pair of two final counts, so instances can be stored as Hazelcast map values.
 */
package com.lb.data.collection;

import java.io.Serializable;

public class CollectionData implements Serializable {
    public final int numToChoose;
    public final int numToShow;

    public CollectionData(int numToChoose, int numToShow){
        this.numToChoose = numToChoose;
        this.numToShow = numToShow;
    }
}
