/*
 * A subclass of ProviderCaller that declares no fields or methods.
 */
package com.velvovex.security.apps.antivirus;

public class EventMessage extends ProviderCaller{
}
