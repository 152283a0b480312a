/*
 * Starts one in-process member in group collection, bound to loopback with multicast off, and
 * seeds every map the API reads, plus the price and publish-status maps. The member is returned so
 * callers can inspect queues and maps directly, and the test class reuses it as its fixture. main
 * runs the read calls first, then the writing jobs, printing what each changed, and finally shuts
 * down clients before members.
 */
package com.lb.cache.collection;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.lb.data.collection.CollectionData;
import com.lb.data.collection.CollectionPrice;
import com.lb.data.collection.ProductP;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

// Calls each job of CollectionAPI on an in-process member filled as the publishing program would
public class Example {
    /**
     * Mixes ids from different maps: 11 and 12 are collection keys, 21 is a product set key and 99
     * is in no map. Each batch lookup therefore returns only the subset its own map holds.
     */
    static final Set<Long> ids = new HashSet<>(Arrays.asList(11L, 12L, 21L, 99L));

    static HazelcastInstance startMember(){
        final Config config = new Config();
        // Clients join only when their group name matches, and Client.get sets it from its
        // argument.
        config.getGroupConfig().setName("collection");
        // Stops the member from sending usage statistics over the network.
        config.setProperty("hazelcast.phone.home.enabled", "false");
        config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
        config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
        final HazelcastInstance member = Hazelcast.newHazelcastInstance(config);
        final IMap<Long, CollectionData> iMap = member.getMap("cms-collectiondata");
        // 11 has numToChoose 2, 12 has numToShow 3 and 13 has both at zero, giving the
        // beauty-sample call differing cases.
        iMap.put(11L, new CollectionData(2, 0));
        iMap.put(12L, new CollectionData(0, 3));
        iMap.put(13L, new CollectionData(0, 0));
        // Product set 21 lists collections 11 and 12.
        member.getMap("cms-collection-bypset").put(21L, Arrays.asList(11L, 12L));
        // ProductP is stored under 11 here and under 12 in the by-collection map, so each lookup
        // hits exactly one id.
        member.getMap("cms-productp").put(11L, new ProductP());
        member.getMap("cms-productp-bycollection").put(12L, new ProductP());
        final IMap<Long, String> codes = member.getMap("cms-collection-ctlgcde");
        codes.put(11L, "CAT-A");
        // 11 and 12 share CAT-A, so the set of codes for ids has one element.
        codes.put(12L, "CAT-A");
        codes.put(13L, "CAT-B");
        // Price keys join an asset id and a currency as id|GBP, giving one entry each for assets
        // 11 and 12.
        member.getMap("cms-productprice").put("11|GBP", new CollectionPrice(11));
        member.getMap("cms-productprice").put("12|GBP", new CollectionPrice(12));
        member.getMap("publishstatus-collection").put("cms-collectiondata", "done");
        return member;
    }

    private static void show(String job, Object result){
        System.out.println(job + ": " + result);
    }

    public static void main(String[] args){
        final HazelcastInstance member = startMember();
        final CollectionAPI api = new CollectionAPI();
        show("data 11 numToChoose", api.getCollectionData(11).numToChoose);
        show("data ids", api.getCollectionDatas(ids).keySet());
        show("beauty samples", api.getCollectionDatasBasedOnNumToChoose().size());
        show("by product set 21", api.getCollectionsWithProductAssociated(21));
        show("by product sets", api.getCollectionsWithProductsAssociated(ids));
        show("ProductP 11", api.getProductP(11) != null);
        show("ProductP ids", api.getProductPs(ids).keySet());
        show("ProductP by collection 12", api.getProductPByCollectionId(12) != null);
        show("ProductP by collection ids", api.getProductPsByCollecionIds(ids).keySet());
        show("code 13", api.getCollectionCatalogueCode(13));
        show("codes", api.getCollectionCatalogueCodes(ids));
        api.publishCollection(11);
        // Publishing id 0 queues the single value "0" rather than per-map keys.
        api.publishProductP(0);
        show("publish queue", Arrays.toString(member.getQueue("publish-queue-collection").toArray()));
        api.clearCollectionPrices(Collections.singleton(11L));
        show("price keys left", member.getMap("cms-productprice").keySet());
        // The printed size of cms-beautysamplecollections shows what the clear left in that map.
        api.clearCollectionModelCaches();
        show("beauty cache size", member.getMap("cms-beautysamplecollections").size());
        show("publish status", api.getPublishStatus());
        // Clients go down before members, closing the API's connection first.
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }
}
