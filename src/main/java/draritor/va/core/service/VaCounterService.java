/*
 * An empty interface that declares no operations at all.
 */
package draritor.va.core.service;

public interface VaCounterService {
}
