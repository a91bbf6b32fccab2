/* Stand-in for the Cloudmersive Java client's Authentication type. */
package com.cloudmersive.client.invoker.auth;

public interface Authentication {
}
