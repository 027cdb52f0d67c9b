// Stand-in for the plugin framework's PluginParseException.
package com.atlassian.plugin;

public class PluginParseException extends RuntimeException {
}
