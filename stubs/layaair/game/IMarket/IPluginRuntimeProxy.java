/* Stand-in for the LayaAir engine's runtime proxy type: the host app's side, which the stand-in engine keeps. */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
