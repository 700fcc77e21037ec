/* Stand-in for the HMS IAP environment check result. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
