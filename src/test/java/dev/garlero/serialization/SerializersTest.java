/*
 * Checks that the JSON and YAML serializers from Serializers turn a Profile, with its nested list
 * of Home objects, into text and back without loss. Malformed input must raise
 * SerializationException rather than some other exception. Profile has no equals, so round trips
 * are compared through toString, which spells out the name, the level and every home.
 */
package dev.garlero.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SerializersTest {

    @Test
    void jsonRoundTrip() throws SerializationException {
        Serializer<Profile> json = Serializers.json();
        // The sample name holds a non-ASCII letter, so a charset error in either direction would
        // change the toString output.
        Profile back = json.deserializeFromString(json.serializeToString(Profile.sample()), Profile.class);
        assertEquals(Profile.sample().toString(), back.toString());
        assertThrows(SerializationException.class, () -> json.deserializeFromString("{broken", Profile.class));
    }

    @Test
    void yamlRoundTrip() throws SerializationException {
        Serializer<Profile> yaml = Serializers.yaml();
        // Uses the serialize and deserialize pair rather than the string forms, so both entry
        // points are exercised.
        Profile back = yaml.deserialize(yaml.serialize(Profile.sample()), Profile.class);
        assertEquals(Profile.sample().toString(), back.toString());
        assertThrows(SerializationException.class, () -> yaml.deserializeFromString("name: [", Profile.class));
    }

    /** pom.xml runs this class a second time with windows-1252 as the JVM's default charset. */
    @Test
    void stringFormsAreUtf8WhateverTheDefaultCharset() throws SerializationException {
        Serializer<Profile> json = Serializers.json();
        Profile profile = Profile.sample();
        // Characters outside ASCII are checked in both directions: they must appear in the written
        // JSON and come back when it is read.
        profile.name = "é€";
        assertTrue(json.serializeToString(profile).contains("é€"));
        assertEquals("é€", json.deserializeFromString("{\"name\": \"é€\"}", Profile.class).name);
    }

    public static class Profile {
        public String name;
        public int level;
        /**
         * Initialised here so that sample can add to the list directly.
         */
        public List<Home> homes = new ArrayList<>();

        static Profile sample() {
            Profile profile = new Profile();
            profile.name = "Älex";
            profile.level = 7;
            Home home = new Home();
            home.world = "world";
            home.x = 1.5;
            profile.homes.add(home);
            return profile;
        }

        @Override
        public String toString() {
            return name + " " + level + " " + homes;
        }
    }

    public static class Home {
        public String world;
        public double x;

        @Override
        public String toString() {
            return world + "@" + x;
        }
    }
}
