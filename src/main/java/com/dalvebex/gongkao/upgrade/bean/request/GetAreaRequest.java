/*
 * Adds no fields, so it sends only the common fields set up by BaseRequest.
 */
package com.dalvebex.gongkao.upgrade.bean.request;

public class GetAreaRequest extends BaseRequest {
}
