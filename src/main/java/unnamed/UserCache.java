/*
 * Caches user profiles in memory by jid, seeded from the local database at construction and
 * extended by a background thread. Every second that thread drains pendingJids and resolves
 * public-account entries through ApiRequests. It writes the results to the database and then to
 * memoryUsers through storeUser(). The singleton is also the ActionListener passed to those
 * requests, collecting their disposables and pruning disposed ones.
 */
package unnamed;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.bean.GlUserBean;
import com.drarania.tlgl.bean.JidBase;
import com.drarania.tlgl.bean.MemoryUserBean;
import com.drarania.tlgl.bean.XmppUserBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListSet;

public class UserCache implements ActionListener {

    /**
     * memoryUsers holds profiles by jid, and storeUser() clears that jid's retryCounts entry.
     * friendSets keys sets by "TLFriend" and "CyjFriend".
     */
    public ConcurrentHashMap<String, MemoryUserBean> memoryUsers = new ConcurrentHashMap<String, MemoryUserBean>();
    public ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<String, Integer>();
    public ConcurrentHashMap<String, Set<String>> friendSets = new ConcurrentHashMap<String, Set<String>>();
    public ConcurrentLinkedQueue<String> pendingJids = new ConcurrentLinkedQueue<String>();
    public static UserCache instance;
    public UserInfoFetcher fetcher;
    public ArrayList<Disposable> disposables = new ArrayList<>();

    public UserCache() {
        new ConcurrentSkipListSet<String>();
        fetcher = new UserInfoFetcher("Detail");
        XmppUserDao userDao = new XmppUserDao(GlSecurity_Application.getAppInstance());
        // Per-user rows and the CyjFriend set load only when a current user exists. The TLFriend
        // set loads in any case, and the DAO is closed before the fetcher thread starts.
        GlUserBean currentUser = AppFlags.glUser;
        if (null != currentUser) {
            List<XmppUserBean> userList = userDao.queryUsers(currentUser.getCyjId());
            if (null != userList) {
                for (int i = 0, count = userList.size(); i < count; i++) {
                    XmppUserBean bean = userList.get(i);
                    storeUser(bean.getJid(), bean.getMemoryUserBean());
                }
            }
            setCyjFriends(userDao.queryCyjFriends(AppFlags.glUser.getCyjId()));
        }
        setTlFriends(userDao.queryTlFriends());
        userDao.close();
        fetcher.start();
    }

    /**
     * A null set is ignored, so any earlier set stays in place.
     */
    public void setTlFriends(Set<String> friendSet) {
        if (null != friendSet) {
            friendSets.put("TLFriend", friendSet);
        }
    }

    /**
     * The first call builds the cache, which reads the database and starts the fetcher thread.
     */
    public static UserCache getInstance() {
        if (null == instance) {
            instance = new UserCache();
        }
        return instance;
    }

    /**
     * Stamps the current time, replaces any earlier entry for the jid and clears its retry count.
     */
    public final void storeUser(String jid, MemoryUserBean user) {
        user.setTime(System.currentTimeMillis());
        memoryUsers.put(jid, user);
        retryCounts.remove(jid);
    }

    /**
     * Updates the cached profile in place, or creates and stores a new one. It returns the sha1
     * held before, which is the empty string for a jid not yet cached.
     */
    public String updateUser(String jid, String nickname, String headimg, int auth, String sha1) {
        MemoryUserBean user = memoryUsers.get(jid);
        String oldSha1 = "";
        if (null != user) {
            oldSha1 = user.getShal();
            user.setNickName(nickname);
            user.setHeadImg(headimg);
            user.setShal(sha1);
            user.setAuth(auth);
            user.setTime(System.currentTimeMillis());
        } else {
            user = new MemoryUserBean(jid);
            user.setNickName(nickname);
            user.setHeadImg(headimg);
            user.setShal(sha1);
            user.setAuth(auth);
            user.setTime(System.currentTimeMillis());
            storeUser(jid, user);
        }
        return oldSha1;
    }

    public static ConcurrentLinkedQueue getPendingQueue(UserCache userCache) {
        return userCache.pendingJids;
    }

    public void setCyjFriends(Set<String> friendList) {
        if (null != friendList) {
            friendSets.put("CyjFriend", friendList);
        }
    }

    public static void storeUserInto(UserCache userCache, String jid, MemoryUserBean user) {
        userCache.storeUser(jid, user);
    }

    /**
     * Only pub_ jids are resolved; pub_2, pub_3 and pub_5 are skipped, and the prefix is cut so
     * pub_17 is requested as 17. Results are added from the subscription callback, so the list
     * holds whatever those callbacks have added when it returns. Accounts with a null id are left
     * out.
     */
    public static ArrayList<JidBase> resolvePublicAccounts(ActionListener context, String userId, List<String> pendingJids) {
        ArrayList<JidBase> jidBaseList = new ArrayList<>();
        for (String pendingJid : pendingJids) {
            if (pendingJid.startsWith("pub_")) {
                if (pendingJid.equals("pub_2") || pendingJid.equals("pub_3") || pendingJid.equals("pub_5")) {
                    // these public accounts are skipped
                } else {
                    String publicId = pendingJid.substring(4);
                    ApiRequests.getXmppPublicAccount(context, publicId).subscribe(account -> {
                        if (null != account.getId()) {
                            jidBaseList.add(account);
                        }
                    });
                }
            }
        }
        return jidBaseList;
    }

    /**
     * Runs forever and ignores interrupts. Every second it drains pendingJids, keeps cyj_ and pub_
     * entries and drops the rest.
     */
    public class UserInfoFetcher extends Thread {

        public UserInfoFetcher(String detail) {
            super(detail);
        }

        @Override
        public void run() {
            List<String> publicJids = new ArrayList<>();
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                publicJids.clear();
                boolean required = false;
                String jid;
                while (null != (jid = (String) getPendingQueue(UserCache.this).poll())) {
                    if (jid.startsWith("cyj_") || jid.startsWith("pub_")) {
                        publicJids.add(jid);
                        required = true;
                    }
                }

                // Without a current user nothing is fetched, and the drained jids are not kept.
                if (required && AppFlags.glUser != null) {
                    ArrayList<JidBase> jidBaseList = resolvePublicAccounts(UserCache.getInstance(), AppFlags.glUser.getCyjId(), publicJids);
                    // Results are saved to the database before they enter memory.
                    if (!jidBaseList.isEmpty()) {
                        XmppUserDao userDao = new XmppUserDao(GlSecurity_Application.getAppInstance());
                        userDao.saveUsers(jidBaseList, AppFlags.glUser.getCyjId());
                        userDao.close();

                        for (JidBase baseBean : jidBaseList) {
                            UserCache.storeUserInto(UserCache.this, baseBean.getJid(), baseBean.getMemoryUserBean());
                        }
                    }
                }
            }
        }
    }

    /**
     * Disposables are only added here; onAction() removes the ones already disposed.
     */
    @Override
    public void onActionWith(Disposable downloadDisposable) {
        disposables.add(downloadDisposable);
    }

    @Override
    public void onAction() {
        // Iterate over a copy so disposed entries can be removed from the list
        ArrayList<Disposable> copyDisposableList = new ArrayList<>();
        copyDisposableList.addAll(disposables);
        for (Disposable downloadDisposable : copyDisposableList) {
            if (downloadDisposable.isDisposed()) {
                disposables.remove(downloadDisposable);
            }
        }
    }
}
