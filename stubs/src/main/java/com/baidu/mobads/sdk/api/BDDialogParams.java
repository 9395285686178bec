// Stand-in for the Baidu ad SDK's style of its app-download confirmation dialog.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
}
