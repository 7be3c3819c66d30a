package brasaria.android.callback;

/**
 * The game's listener for the framework's results: init, login, account switch, logout and exit.
 */
public interface Brasaria_CallBackListener {
    void Brasaria_InitSuccess();

    void Brasaria_InitFail(int code);

    void Brasaria_LoginSuccess(String token, String data);

    void Brasaria_LoginFail(int code);

    void Brasaria_SwitchingAccount(boolean oldAccountLogoutSucceeded, String token, String data);

    void Brasaria_LogoutSuccess();

    void Brasaria_LogoutFail(int code);

    void Brasaria_PayInventorySuccess(String str, String str2);

    void Brasaria_ExitGame();
}
