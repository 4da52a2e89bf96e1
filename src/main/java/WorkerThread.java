/**
 * Thread subclass whose constructor ignores its argument; when started it runs nothing.
 */
final class WorkerThread extends Thread {

    WorkerThread(GameCanvas game) {
    }
}
