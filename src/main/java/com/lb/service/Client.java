/*
 * Keeps one Hazelcast client per cluster group name for the whole process, built on first request
 * and returned unchanged afterwards.
 */
package com.lb.service;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.client.config.XmlClientConfigBuilder;
import com.hazelcast.core.HazelcastInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Client {
    private static final Map<String, HazelcastInstance> clients = new ConcurrentHashMap<>();

    // One client per cluster group name; addresses come from Hazelcast's client settings
    public static HazelcastInstance get(String name){
        // computeIfAbsent on a ConcurrentHashMap runs the factory at most once per name, so
        // concurrent first calls never open two clients for one group.
        return clients.computeIfAbsent(name, groupName -> {
            final ClientConfig config = new XmlClientConfigBuilder().build();
            config.getGroupConfig().setName(groupName);
            return HazelcastClient.newHazelcastClient(config);
        });
    }
}
