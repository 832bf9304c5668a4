/* Stand-in for umeng update (com.umeng.update.UpdateResponse): a found update; the app reads none of its details. */
package com.umeng.update;

public class UpdateResponse {
}
