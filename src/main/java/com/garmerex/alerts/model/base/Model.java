package com.garmerex.alerts.model.base;

/**
 * Base of the models sent to and received from the alerts API.
 */
public abstract class Model
{
}
