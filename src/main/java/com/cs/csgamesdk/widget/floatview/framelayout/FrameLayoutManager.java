/*
 * Keeps several frame views inside one container and shows them one at a time as a back stack
 * keyed by name. Each view is registered once per key in a map and added to the container, and a
 * stack of keys records the show order, with the top key being the view left visible. Adding or
 * showing a key hides the others and pushes it unless it is already on top, closing pops back to
 * the previous key, and removal takes the view out of the stack, map and container. After most
 * changes the listener hears whether the stack is empty and, when it changed, which key is on top.
 */
package com.cs.csgamesdk.widget.floatview.framelayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.utils.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FrameLayoutManager {
    private static final String TAG = FrameLayoutManager.class.getSimpleName(); // 日志标签，用于标识日志来源

    private Context mContext; // 上下文
    private ViewGroup mContainer; // 容器 ViewGroup，用于管理多个 FrameLayout
    private OnFrameLayoutEmptyListener mOnFrameEmptyListener; // 空状态监听器，用于监听 FrameLayout 堆栈的空状态变化

    // mFrameLayouts 表示FrameLayout的集合,用于管理 FrameLayout 的集合
    // mFrameLayoutStack 表示FrameLayout的栈,用于管理 FrameLayout 的栈，保证最后一个是显示状态，其余均已关闭或者隐藏状态
    private Map<String, CSFrameLayoutBase> mFrameLayouts;
    private Stack<String> mFrameLayoutStack;

    /**
     * Starts as the text "null", the same text used for an empty stack, so an empty stack is not
     * reported until some key has been shown.
     */
    private String mLastShownFrameName = "null";

    public interface OnFrameLayoutEmptyListener {
        void onFrameLayoutStackEmpty(boolean isEmpty);
        void getCurrentShowFramename(String framename);
    }

    public FrameLayoutManager(Context context, ViewGroup container) {
        mContext = context;
        mContainer = container;
        mFrameLayouts = new HashMap<>();
        mFrameLayoutStack = new Stack<>();
        // The listener is still null here, so nothing is reported until setOnEmptyListener
        // attaches one.
        notifyEmptyState(); // 初始通知
    }

    public void setOnEmptyListener(OnFrameLayoutEmptyListener listener) {
        mOnFrameEmptyListener = listener;
        notifyEmptyState(); // 立即通知当前状态
    }

    /**
     * Reports emptiness on every call, even when it has not changed; with no listener it does
     * nothing, not even the logging.
     */
    private void notifyEmptyState() {
        if (mOnFrameEmptyListener != null) {
            boolean isEmpty = mFrameLayoutStack.isEmpty(); // 检查栈是否为空
            mOnFrameEmptyListener.onFrameLayoutStackEmpty(isEmpty); // 通知监听器空状态

            // 打印堆栈内的索引和对应的 key
            for (int i = 0; i < mFrameLayoutStack.size(); i++) {
                Log.d(TAG, "mFrameLayoutStack Key: " + i + ", FrameLayout: " + mFrameLayoutStack.get(i));
            }

            // 打印 Map 内的 key 和对应的 FrameLayout 名称
            for (Map.Entry<String, CSFrameLayoutBase> entry : mFrameLayouts.entrySet()) {
                String key = entry.getKey();
                CSFrameLayoutBase frameLayout = entry.getValue();
                Log.d(TAG, "mFrameLayouts Key: " + key + ", FrameLayout: " + frameLayout.getClass().getSimpleName());
            }
        }
    }


    /**
     * Reports the top key, or "null" for an empty stack, only when it differs from the last
     * reported name, so showing B twice reports B once.
     */
    private void notifyCurrentShowFrame() {
        if (mOnFrameEmptyListener != null) {
            String currentShowFrameName = "null";
            if (!mFrameLayoutStack.isEmpty()) {
                currentShowFrameName = mFrameLayoutStack.peek();
            }
            if (!currentShowFrameName.equals(mLastShownFrameName)) {
                mOnFrameEmptyListener.getCurrentShowFramename(currentShowFrameName);
                mLastShownFrameName = currentShowFrameName; // 更新上一次显示的框架名称
            }
        }
    }

    public void addFrameLayout(String key, CSFrameLayoutBase frameLayout) {
        Log.e(TAG, "addFrameLayout key ：" + key);
        if (frameLayout == null) {
            Log.e(TAG, "addFrameLayout Attempted to add a null frameLayout.");
        }
        // A view is added to the container only the first time its key is seen, so repeating a key
        // never adds a second child.
        if (!mFrameLayouts.containsKey(key)) {
            frameLayout.setFrameLayoutManager(this);
            mFrameLayouts.put(key, frameLayout);
            mContainer.addView(frameLayout); // 添加到容器中
        }
        // Only the current top needs hiding, since the other stacked views were hidden when they
        // were covered.
        if (!mFrameLayoutStack.isEmpty()) {
            // 获取栈顶元素
            String peekedKey = mFrameLayoutStack.peek();
            // 隐藏栈顶元素
            if (mFrameLayouts.get(peekedKey) != null) mFrameLayouts.get(peekedKey).setVisibility(View.GONE);
        }
        // 显示 FrameLayout
        frameLayout.setVisibility(View.VISIBLE); // 设置为可见

        // This keeps repeated shows of one key from needing repeated closes; the key can still
        // recur lower down, as in [A, B, A].
        if (mFrameLayoutStack.isEmpty() || !mFrameLayoutStack.peek().equals(key)) {
            // 仅在栈为空或 key 不等于栈顶的 FrameLayout 时推入栈中
            mFrameLayoutStack.push(key);
        }
        notifyEmptyState(); // 通知状态变化
        notifyCurrentShowFrame();
    }

    /**
     * Hides every registered view except the one for key, and pushes key even if no view is
     * registered for it.
     */
    public void showFrameLayout(String key) {
        // 遍历所有 FrameLayout 并设置它们的可见性
        for (Map.Entry<String, CSFrameLayoutBase> entry : mFrameLayouts.entrySet()) {
            CSFrameLayoutBase frameLayout = entry.getValue();
            // 根据 key 来决定可见性
            frameLayout.setVisibility(entry.getKey().equals(key) ? View.VISIBLE : View.GONE);
        }

        // 仅在栈为空或 key 不等于栈顶的 FrameLayout 时推入栈中
        if (mFrameLayoutStack.isEmpty() || !mFrameLayoutStack.peek().equals(key)) {
            mFrameLayoutStack.push(key); // 更新堆栈
        }

        notifyEmptyState(); // 通知状态变化
        notifyCurrentShowFrame();
    }

    /**
     * For [A, B], B is hidden and A re-shown through showFrameLayout, which does not push A again
     * because it is already on top, leaving [A]; an empty stack makes this a no-op with no
     * notifications.
     */
    public void closeCurrentFrameLayout() {
        if (!mFrameLayoutStack.isEmpty()) {
            String oldkey = mFrameLayoutStack.pop(); // 获取栈顶的 FrameLayout
            CSFrameLayoutBase frameLayout = mFrameLayouts.get(oldkey); // 获取对应的 FrameLayout
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE); // 隐藏旧的 FrameLayout
            }
            if (!mFrameLayoutStack.isEmpty()) {
                String key = mFrameLayoutStack.peek(); // 获取新的栈顶 FrameLayout
                showFrameLayout(key); // 显示新的 FrameLayout
            }
            notifyEmptyState(); // 通知状态变化
            notifyCurrentShowFrame();
        }
    }


    public void removeFrameLayout(String key) {
        Log.e(TAG, "----removeFrameLayout---"+key);
        CSFrameLayoutBase frameLayout = mFrameLayouts.get(key); // 获取对应的 FrameLayout

        Log.d(TAG, "Removing FrameLayout: " + key); // 日志记录移除的 FrameLayout

        if (frameLayout == null) {
            Log.e(TAG, "FrameLayout not found for key: " + key); // 记录错误日志
            return; // 如果不存在，直接返回
        }

        // 检查 FrameLayout 是否在堆栈中
        if (mFrameLayoutStack.contains(key)) {
            Log.d(TAG, "FrameLayout is in stack."); // 日志记录 FrameLayout 在堆栈中

            // 检查是否是当前的 FrameLayout
            if (mFrameLayoutStack.peek().equals(key)) {
                Log.d(TAG, "Closing current FrameLayout."); // 日志记录当前 FrameLayout 被关闭
                // Drops lower copies of key first so the pop cannot expose it again: for [A, B, A]
                // this leaves [B, A], and the close leaves [B] with B shown.
                mFrameLayoutStack.subList(0, mFrameLayoutStack.size() - 1).removeAll(Collections.singleton(key));
                // 如果是当前的 FrameLayout，则进行关闭并显示下一个 FrameLayout（如果存在）
                closeCurrentFrameLayout(); // 关闭当前 FrameLayout

                // 从容器和映射中移除对应的 FrameLayout
                mContainer.removeView(frameLayout);
                // The map entry goes only after the close, because closeCurrentFrameLayout looks
                // the view up by key to hide it.
                mFrameLayouts.remove(key);

            } else {
                Log.d(TAG, "Removing FrameLayout from stack but not current."); // 日志记录不是当前 FrameLayout
                // 如果不是当前的 FrameLayout，则从堆栈、容器和 Map 中移除
                mFrameLayoutStack.removeAll(Collections.singleton(key)); // 从堆栈中删除

                // 从容器中移除对应的 FrameLayout，并从映射中删除
                mContainer.removeView(frameLayout);
                mFrameLayouts.remove(key);
                Log.d(TAG, "Removed FrameLayout: " + key); // 日志记录已移除的 FrameLayout
            }
        } else {
            Log.d(TAG, "FrameLayout not in stack."); // 日志记录 FrameLayout 不在堆栈中
            // 如果不在堆栈中，直接从容器和映射中移除
            mContainer.removeView(frameLayout); // 直接从容器中移除
            mFrameLayouts.remove(key); // 从 Map 中删除
            Log.d(TAG, "Directly removed FrameLayout: " + key); // 日志记录直接移除的 FrameLayout
        }
    }


    /**
     * Only the empty state is reported here; the last shown name keeps its old value.
     */
    public void destroy() {
        for (CSFrameLayoutBase frameLayout : mFrameLayouts.values()) {
            mContainer.removeView(frameLayout);
        }
        mFrameLayouts.clear();
        mFrameLayoutStack.clear();
        notifyEmptyState(); // 通知状态变化
    }
}
