package com.albetor.sdk.remote;

/**
 * What a client hands the remote service when it connects.
 */
public class MaaRequestParams {
}
