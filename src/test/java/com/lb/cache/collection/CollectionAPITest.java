package com.lb.cache.collection;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.lb.data.collection.CollectionData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static java.util.Collections.singleton;
import static org.junit.Assert.*;

/**
 * Runs CollectionAPI against one member started once for the class and seeded by Example, so every
 * test reads and writes the same maps and queue. Writes made by one test, such as entry 14 or the
 * removed price, stay visible to the others. Assertions trace the seeded keys through each call.
 */
public class CollectionAPITest {
    private static HazelcastInstance member;
    private static CollectionAPI api;

    @BeforeClass
    public static void start(){
        member = Example.startMember();
        api = new CollectionAPI();
    }

    @AfterClass
    public static void stop(){
        // Shuts down every client and member in this JVM, including any the API opened.
        HazelcastClient.shutdownAll();
        Hazelcast.shutdownAll();
    }

    @Test
    public void collectionData(){
        // Key 11 was seeded with numToChoose 2 and key 99 was never stored. Of ids {11, 12, 21,
        // 99}, only 11 and 12 exist in cms-collectiondata.
        assertEquals(2, api.getCollectionData(11).numToChoose);
        assertNull(api.getCollectionData(99));
        assertEquals(new HashSet<>(Arrays.asList(11L, 12L)), api.getCollectionDatas(Example.ids).keySet());
    }

    @Test
    public void beautySamplesAreCachedUntilCleared(){
        // Entry 14 is put straight on the member, yet the count stays at 2 until
        // clearCollectionModelCaches. That shows the result is cached and that clearing lets it be
        // rebuilt to 3.
        assertEquals(2, api.getCollectionDatasBasedOnNumToChoose().size());
        member.getMap("cms-collectiondata").put(14L, new CollectionData(0, 1));
        assertEquals(2, api.getCollectionDatasBasedOnNumToChoose().size());
        api.clearCollectionModelCaches();
        assertEquals(3, api.getCollectionDatasBasedOnNumToChoose().size());
    }

    @Test
    public void lookups(){
        // Product set 21 maps to [11, 12], and it is the only key of ids in that map.
        assertEquals(Arrays.asList(11L, 12L), api.getCollectionsWithProductAssociated(21));
        assertEquals(singleton(21L), api.getCollectionsWithProductsAssociated(Example.ids).keySet());
        assertNotNull(api.getProductP(11));
        assertEquals(singleton(11L), api.getProductPs(Example.ids).keySet());
        assertNotNull(api.getProductPByCollectionId(12));
        assertEquals(singleton(12L), api.getProductPsByCollecionIds(Example.ids).keySet());
        // Codes come back as a set, so the shared CAT-A of 11 and 12 appears once, while 13's
        // CAT-B is outside ids.
        assertEquals("CAT-B", api.getCollectionCatalogueCode(13));
        assertEquals(singleton("CAT-A"), api.getCollectionCatalogueCodes(Example.ids));
    }

    @Test
    public void publishQueuesTheRelatedMapsOrTheFullTrigger(){
        api.publishCollection(11);
        api.publishProductP(12);
        api.publishCollection(0);
        api.publishProductP(0);
        // Each id is expected to queue one map|id entry per related map, two for a collection and
        // three for a ProductP, in call order. An id of 0 queues a bare "0" instead.
        assertArrayEquals(new Object[]{"cms-collectiondata|11", "cms-collection-bypset|11", "cms-productp|12",
                "cms-productp-bycollection|12", "cms-collection-ctlgcde|12", "0", "0"},
                member.getQueue("publish-queue-collection").toArray());
    }

    @Test
    public void clearCollectionPricesKeepsOtherAssets(){
        api.clearCollectionPrices(singleton(11L));
        // Only the entry seeded for asset 11 goes, so 12|GBP is the key left.
        assertEquals(singleton("12|GBP"), member.getMap("cms-productprice").keySet());
    }

    @Test
    public void publishStatus(){
        // The status map holds a single entry, so the first one read is cms-collectiondata with
        // value done.
        assertEquals("done", api.getPublishStatus().iterator().next().getValue());
    }
}
