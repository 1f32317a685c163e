/*
 * Platform-supplied hook, installed through Baller; each of its two methods returns a string.
 */
package net.ixnovex.baller;

public interface PlatformResolver {
    String loadIntersitial();
    String showIntersitial();
}
