/*
 * Reads and writes collection-related entries in a Hazelcast cluster reached through a client
 * obtained once at construction. Lookups go straight to named IMaps keyed by asset id, either
 * singly with get or in batches with getAll. One method lazily builds a filtered list of
 * collections and caches it under a fixed key, and a clearing method empties that cache. Publish
 * methods put "mapName|assetId" strings, or "0" for a full publish, on one shared queue. Price
 * entries are cleared by querying an attribute, because that map is keyed by String.
 */
package com.lb.cache.collection;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.hazelcast.core.IQueue;
import com.hazelcast.query.EntryObject;
import com.hazelcast.query.Predicate;
import com.hazelcast.query.PredicateBuilder;
import com.lb.data.collection.CollectionData;
import com.lb.data.collection.CollectionPrice;
import com.lb.data.collection.ProductP;
import com.lb.service.Client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionAPI {
    /**
     * Set once in the constructor and shared by every method below.
     */
    private HazelcastInstance client;

    public CollectionAPI(){
        client = Client.get("collection");
    }

    /* IMap API
     *
     */

    public CollectionData getCollectionData(long assetId){
        IMap<Long, CollectionData> iMap = client.getMap("cms-collectiondata");
        return iMap.get(assetId);
    }

    public Map<Long, CollectionData> getCollectionDatas(Set<Long> assetIds){
        IMap<Long, CollectionData> iMap = client.getMap("cms-collectiondata");
        return iMap.getAll(assetIds);
    }

    public List<CollectionData> getCollectionDatasBasedOnNumToChoose(){
        IMap<Integer, List<CollectionData>> beautySampleMap = client.getMap("cms-beautysamplecollections");
        // The computed list is cached under key 0
        List<CollectionData> beautySampleCollections = beautySampleMap.get(0);
        // On a miss, the list is rebuilt from collections with numToChoose > 0 or numToShow > 0
        // and stored. It stays cached until clearCollectionModelCaches empties the map.
        if (beautySampleCollections == null) {
            final IMap<Long, CollectionData> iMap = client.getMap("cms-collectiondata");
            final EntryObject e = new PredicateBuilder().getEntryObject();
            final Predicate predicate = e.get("numToChoose").greaterThan(0).or(e.get("numToShow").greaterThan(0));
            // The query returns a Collection, so it is copied into an ArrayList to match the List
            // value type of the cache map.
            beautySampleCollections = new ArrayList<>(iMap.values(predicate));
            beautySampleMap.set(0, beautySampleCollections);
        }
        return beautySampleCollections;
    }

    public List<Long> getCollectionsWithProductAssociated(long assetId){
        // The untyped map value is cast to a list. A missing key gives null.
        return (List<Long>) client.getMap("cms-collection-bypset").get(assetId);
    }

    public Map<Long, List<Long>> getCollectionsWithProductsAssociated(Set<Long> assetIds){
        final IMap<Long, List<Long>> iMap = client.getMap("cms-collection-bypset");
        return iMap.getAll(assetIds);
    }

    public ProductP getProductP(long assetId){
        return (ProductP) client.getMap("cms-productp").get(assetId);
    }

    public Map<Long, ProductP> getProductPs(Set<Long> assetIds){
        final IMap<Long, ProductP> iMap = client.getMap("cms-productp");
        return iMap.getAll(assetIds);
    }

    public ProductP getProductPByCollectionId(long assetId){
        return (ProductP) client.getMap("cms-productp-bycollection").get(assetId);
    }

    public Map<Long, ProductP> getProductPsByCollecionIds(Set<Long> assetIds){
        final IMap<Long, ProductP> iMap = client.getMap("cms-productp-bycollection");
        return iMap.getAll(assetIds);
    }

    public String getCollectionCatalogueCode(long assetId){
        return (String) client.getMap("cms-collection-ctlgcde").get(assetId);
    }

    public Set<String> getCollectionCatalogueCodes(Set<Long> assetIds){
        IMap<Long, String> iMap = client.getMap("cms-collection-ctlgcde");
        // Only the values are kept, gathered in a set, so identical codes from different assets
        // collapse into one and the link to asset ids is lost. Ids with no entry add nothing.
        return new HashSet<>(iMap.getAll(assetIds).values());
    }

    /* Queue API
     *
     */

    public void publishCollection(long assetId){
        final IQueue<String> publishQueue = client.getQueue("publish-queue-collection");
        // Zero is the full-publish sentinel, not a real asset id.
        if (assetId == 0) {
            // Trigger to full publish
            publishQueue.add("0");
        }
        else {
            // List the related maps
            publishQueue.add("cms-collectiondata" + "|" + assetId);
            // One entry per related map. For example, assetId 42 enqueues "cms-collectiondata|42"
            // and then "cms-collection-bypset|42".
            publishQueue.add("cms-collection-bypset" + "|" + assetId);
        }
    }

    public void publishProductP(long assetId){
        final IQueue<String> publishQueue = client.getQueue("publish-queue-collection");
        if (assetId == 0) {
            // Trigger to full publish
            publishQueue.add("0");
        }
        else {
            // List the related maps
            publishQueue.add("cms-productp" + "|" + assetId);
            publishQueue.add("cms-productp-bycollection" + "|" + assetId);
            // A product change touches three maps, so three entries are queued in this order.
            publishQueue.add("cms-collection-ctlgcde" + "|" + assetId);
        }
    }

    public void clearCollectionModelCaches(){
        client.getMap("cms-beautysamplecollections").clear();
    }

    public void clearCollectionPrices(Set<Long> assetIds){
        final IMap<String, CollectionPrice> iMap = client.getMap("cms-productprice");
        final EntryObject e = new PredicateBuilder().getEntryObject();
        // Entries are matched on their assetId attribute, because the map is keyed by String and
        // not by asset id.
        final Predicate predicate = e.get("assetId").in(assetIds.toArray(new Comparable[assetIds.size()]));
        final Set<String> keys = iMap.keySet(predicate);
        // The matching keys are deleted one by one from a parallel stream. delete is used instead
        // of remove, so the old values are not returned.
        keys.parallelStream().forEach(iMap::delete);
    }

    public Set<Map.Entry<String, String>> getPublishStatus(){
        IMap<String, String> iMap = client.getMap("publishstatus-collection");
        // Returns every entry of the collection publish-status map.
        return iMap.entrySet();
    }

}
