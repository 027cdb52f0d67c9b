// Stand-in for Bamboo's WhitelistedSerializable.
package com.atlassian.bamboo.serialization;

public interface WhitelistedSerializable {
}
