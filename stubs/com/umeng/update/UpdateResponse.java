// Stand-in for Umeng update (com.umeng.update.UpdateResponse): the description of an available
// update; the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
    private UpdateResponse() {
    }
}
