package com.quaralia.plugin.application;

/**
 * Base of the framework modules' ApplicationLogic classes (web container, work platform).
 */
public abstract class BaseApplicationLogic extends PluginApplicationLogic {
}
