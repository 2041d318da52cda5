/*
 * Keeps observers in per-priority lists and hands an EventInfo to each entry. Adding, counting and
 * deleting lock the instance, and notification copies the lists under the same lock and then calls
 * the observers outside it.
 */
package com.soldaren.common.eventbus;

import java.util.ArrayList;

/**
 * 参考Java的标准Observable + Observer模式的实现方法，增加了优先级
 *
 * 实现方法：
 * 按优先级1-10分配存储位置，每个位置都是一个观察者list
 * 优先级小于等于0的按1处理，大于10的按10处理，观察者插入到对应的list中
 *
 * 调用通知时，按优先级由小到大遍历，每个list内由后向前调用
 * */
public class Observable {

	// 下标即优先级，0号位置不使用
	private final ArrayList<Observer>[] observers = new ArrayList[11];

	public synchronized void addObserver(Observer o, int priority) {
		if (o == null) {
			throw new NullPointerException();
		}

		if (priority <= 0) {
			priority = 1;
		}

		if (priority > 10) {
			priority = 10;
		}

		ArrayList<Observer> list = observers[priority];
		if (list == null) {
			list = new ArrayList<>();
			observers[priority] = list;
		}

		// Duplicates are only checked within this priority's list.
		if (!list.contains(o)) {
			list.add(o);
		}
  }

	public synchronized int countObservers() {
		int cnt = 0;
		for (ArrayList<Observer> list : observers) {
			if (list != null) {
				cnt += list.size();
			}
		}

		return cnt;
	}

	public synchronized void deleteObserver(Observer o) {
		for (ArrayList<Observer> list : observers) {
			if (list != null) {
				list.remove(o);
			}
		}
	}

	public synchronized void deleteObservers() {
		for (ArrayList<Observer> list : observers) {
			if (list != null) {
				list.clear();
			}
		}
	}

	public void notifyObservers() {
		notifyObservers(null);
	}

	public void notifyObservers(EventInfo data) {
		// Working on a copy lets observers register or unregister during update without disturbing
		// this pass; such changes apply from the next notification.
		ArrayList<Observer>[] snapshot = new ArrayList[observers.length];
		synchronized (this) {
			for (int p = 0; p < observers.length; ++p) {
				if (observers[p] != null) {
					snapshot[p] = new ArrayList<>(observers[p]);
				}
			}
		}
		for (ArrayList<Observer> list : snapshot) {
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; --i) {
					try {
						Observer o = list.get(i);
						if (o != null) {
							o.update(this, data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
  }
}
