// Stand-in for GeTui's command result message (not rebuilt): never sent, as nothing registers.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
