package com.yandex.mobile.ads.retailmedia

/**
 * Thrown when retail media can't be bound.
 */
public class RetailMediaAdException : Exception()
