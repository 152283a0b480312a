/*
 * Serializable holder of one final asset id, used as map values.
 */
package com.lb.data.collection;

import java.io.Serializable;

public class CollectionPrice implements Serializable {
    public final long assetId;

    public CollectionPrice(long assetId){
        this.assetId = assetId;
    }
}
