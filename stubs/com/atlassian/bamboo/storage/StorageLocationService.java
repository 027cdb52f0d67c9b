// Stand-in for Bamboo's StorageLocationService: artifacts live under ${bamboo.home}/artifacts.
package com.atlassian.bamboo.storage;

public class StorageLocationService {
    public ArtifactDirectoryBuilder getArtifactDirectoryBuilder() {
        return new ArtifactDirectoryBuilder(System.getProperty("bamboo.home"));
    }
}
