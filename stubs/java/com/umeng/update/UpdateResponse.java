/* Stand-in for umeng update (com.umeng.update.UpdateResponse): details of a found update; the stand-in never finds one. */
package com.umeng.update;

public class UpdateResponse {
}
