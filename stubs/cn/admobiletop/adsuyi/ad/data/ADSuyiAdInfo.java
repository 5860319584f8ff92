// Stand-in for the ADSuyi ad SDK (an ad service that can't be had here).
package cn.admobiletop.adsuyi.ad.data;

/** The ad that was loaded; the placeholder carries nothing more. */
public class ADSuyiAdInfo {
}
