package com.garmerex.gdpc.lib.factory;

/**
 * The app's Storm intent factory.
 */
public class IntentFactory extends com.garmerex.storm.ui.lib.factory.IntentFactory
{
}
