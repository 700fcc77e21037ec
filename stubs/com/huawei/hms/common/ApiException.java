/* Stand-in for the HMS API failure: carries the service's status. */
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getErrorString());
        this.status = status;
    }
}
