/*
 * Loads the player if needed. Once a player exists, it initialises main-page state and creates the
 * MainPage on the AppState instance; without a player it only hides the loading indicator.
 */
package app.ranking;

final class MainPageLoader extends Thread {

    private AppState game;

    MainPageLoader(AppState app) {
        game = app;
    }

    public final void run() {
        if (AppState.player == null) {
            AppState.loadPlayer();
        }
        if (AppState.player != null) {
            AppState.initMainPage();
            System.out.println("before new CM_Base_Main_Page");
            game.mainPage = new MainPage();
            System.out.println("after new CM_Base_Main_Page");
        } else {
            AppState.hideLoading();
        }

    }
}
