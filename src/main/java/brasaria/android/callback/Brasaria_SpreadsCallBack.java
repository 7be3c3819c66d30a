package brasaria.android.callback;

/**
 * Channel extension events sent to the game, named by symbol.
 */
public interface Brasaria_SpreadsCallBack {
    void Brasaria_Spreads(String symbol, String... str);
}
