package com.zenvotec.montessoriindus.shared;

import android.content.Context;

import com.zenvotec.montessoriindus.MessengerService;

/**
 * One worker thread that runs the service's job each time it is woken by setEvent(): once the
 * job is started, and while the service is online and logged in, it sends the service's clients
 * and its log client their messages.
 */
public class UnicampusJobManager {

    private final MessengerService m_service;
    private boolean m_bJobStarted, m_bEvent, m_bStop;

    public UnicampusJobManager(MessengerService service) {
        m_service = service;
    }

    public void startWorkerThread(Context context) {
        new Thread(this::runWorker, "UnicampusJob").start();
    }

    public void startJob() {
        synchronized (this) {
            m_bJobStarted = true;
        }
        m_service.FireAlarmService();
        setEvent();
    }

    /** Wakes the worker; a wake before the worker exists is kept for it. */
    public synchronized void setEvent() {
        m_bEvent = true;
        notifyAll();
    }

    public synchronized void stopJobs() {
        m_bStop = true;
        notifyAll();
    }

    private void runWorker() {
        while (true) {
            synchronized (this) {
                while (!m_bEvent && !m_bStop) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (m_bStop) {
                    return;
                }
                m_bEvent = false;
                if (!m_bJobStarted || !m_service.bOnline || !m_service.bLoggedIn) {
                    continue;
                }
            }
            m_service.sendMessageToClient();
            m_service.sendMessageToLogsClient();
        }
    }
}
