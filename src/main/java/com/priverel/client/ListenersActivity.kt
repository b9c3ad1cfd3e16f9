/*
 * Runs the client's main screen. It is a bottom-nav shell whose home tab lists online listeners
 * from the shared call session, plus history, minutes and profile tabs. The page bindings for
 * those three tabs are inflated once and then re-attached into a single container. onCreate wires
 * things up in order: it requires a signed-in user, subscribes to the session's grant, listener,
 * connection and update flows, connects only if the session is not already online, and finally
 * selects the home tab. The selected nav item decides what is shown. Each render method hides or
 * clears the other content, then fills its own views from the data stores.
 */
package com.priverel.client

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.priverel.client.databinding.ActivityListenersBinding
import com.priverel.client.databinding.DialogListenerProfileBinding
import com.priverel.client.databinding.ItemHistoryBinding
import com.priverel.client.databinding.ItemPackBinding
import com.priverel.client.databinding.PageHistoryBinding
import com.priverel.client.databinding.PageMinutesBinding
import com.priverel.client.databinding.PageProfileBinding
import com.priverel.slushatelonline.core.auth.AuthManager
import com.priverel.slushatelonline.core.call.AppCallCoordinator
import com.priverel.slushatelonline.core.call.CallSession
import com.priverel.slushatelonline.core.call.ConnectionState
import com.priverel.slushatelonline.core.data.CallHistory
import com.priverel.slushatelonline.core.data.CallRecord
import com.priverel.slushatelonline.core.data.MinutesShop
import com.priverel.slushatelonline.core.data.ProfileManager
import com.priverel.slushatelonline.core.model.UserRole
import com.priverel.slushatelonline.core.ui.SystemBars
import com.priverel.slushatelonline.core.update.UpdateNotifier
import com.priverel.slushatelonline.core.update.Updater
import com.priverel.slushatelonline.protocol.SignalingMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ListenersActivity : AppCompatActivity() {

    companion object {
        /**
         * Request codes passed to requestPermissions in ensureRecordAudioPermission, one per
         * permission, so each request can be told apart.
         */
        private const val REQ_MIC = 1001
        private const val REQ_NOTIF = 1002
        /**
         * A drop must last this long before the status shows offline. Example: a drop at t=0 that
         * recovers at t=3000 ms never shows offline, while one still down at t=5000 ms does.
         */
        private const val RECONNECT_GRACE_MS = 5_000L
    }

    private lateinit var binding: ActivityListenersBinding
    /**
     * A tap opens the profile dialog only when the balance is positive. Otherwise hasMinutes shows
     * its own toast and nothing opens.
     */
    private val adapter = ListenersAdapter { listener ->
        if (hasMinutes()) showListenerProfile(listener)
    }
    /**
     * The latest unfiltered pool from the session. The search filter is always re-applied to this
     * list, so clearing the query brings every listener back without waiting for the server.
     */
    private var allListeners: List<SignalingMessage.ListenerInfo> = emptyList()
    private var searchQuery = ""
    /**
     * The single pending grace-window timer, or null when none is counting.
     * scheduleOfflineAfterGrace uses it to avoid starting a second timer.
     */
    private var pendingOffline: Job? = null
    /**
     * When the connection first left Online, in epoch milliseconds. Zero means "not down", so only
     * the first non-online state of a drop sets it, and Online resets it.
     */
    private var offlineSince = 0L

    // Update offered by the server, held until the profile page renders.
    private var pendingUpdate: SignalingMessage.UpdateInfo? = null

    // Cached views for the three content pages, so switching tabs doesn't rebuild
    // every one from scratch each time.
    private var historyPage: PageHistoryBinding? = null
    private var minutesPage: PageMinutesBinding? = null
    private var profilePage: PageProfileBinding? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a signed-in user the activity finishes before inflating anything, so none of the
        // lateinit binding code runs.
        val user = AuthManager.getCurrentUser() ?: return finish()
        binding = ActivityListenersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pad the root for the system bars so the header and the bottom nav aren't
        // drawn behind the status/navigation bars.
        SystemBars.apply(this, binding.root)

        // Runs before any minute balance is read, so the first hasMinutes check or minutes page
        // already sees the start bonus.
        CallHistory.ensureStartBonus(this)
        val coordinator = AppCallCoordinator.get(this)

        // Surface credited minutes as a toast.
        coordinator.callSession.grantContext = this
        lifecycleScope.launch {
            coordinator.callSession.grantEvents.collect { event ->
                if (event is CallSession.GrantEvent.Credited) {
                    val secs = event.seconds
                    // Whole minutes show as minutes, anything else as seconds. Example: 120 gives
                    // "2 мин", 90 gives "90 сек", and 0 gives "0 сек" because of the secs > 0
                    // check.
                    val text = if (secs % 60 == 0L && secs > 0)
                        "${secs / 60} мин" else "${secs} сек"
                    Toast.makeText(this@ListenersActivity,
                        getString(R.string.grant_credited, text), Toast.LENGTH_LONG).show()
                }
            }
        }

        binding.listenersList.layoutManager = LinearLayoutManager(this)
        binding.listenersList.adapter = adapter

        ensureRecordAudioPermission()

        binding.deleteAccountButton.setOnClickListener { confirmDeleteAccount(coordinator) }
        // The listener sees every edit, so the list is re-filtered on each keystroke, without
        // debouncing.
        binding.searchInput.addTextChangedListener(simpleWatcher {
            searchQuery = it
            applyFilter()
        })

        // Must run before showPage at the end of onCreate. Selecting the tab goes through the
        // listener set here, which does the actual rendering.
        setupBottomNav(coordinator)

        // The singleton may already be connected — keep the existing socket instead
        // of dropping it (and any live call) just because this screen re-opened.
        if (coordinator.callSession.state.value !is ConnectionState.Online) {
            // With no stored token, no connection is attempted. The status then follows whatever
            // state the session already reports.
            AuthManager.getToken()?.let { token ->
                coordinator.callSession.authToken = token
                coordinator.callSession.appVersion = Updater.currentVersionCode(this)
                coordinator.connect(user.name, UserRole.CLIENT)
            }
        }

        // The online pool shown on the home tab updates live.
        lifecycleScope.launch {
            coordinator.callSession.listeners.collect { list ->
                allListeners = list
                applyFilter()
                // applyFilter already updated the list. The home page is re-rendered only while
                // its tab is selected, so a background update never pulls the list over another
                // tab.
                if (binding.bottomNav.selectedItemId == R.id.nav_listeners) renderListenersPage()
            }
        }
        lifecycleScope.launch {
            coordinator.callSession.state.collect { renderConnection(it) }
        }
        // Keep the latest pending UPDATE and let the notifier decide whether to show
        // a notification. The Profile update card reads pendingUpdate when it renders.
        lifecycleScope.launch {
            coordinator.callSession.updateEvents.collect { ev ->
                if (ev is CallSession.UpdateEvent.Available) {
                    pendingUpdate = ev.info
                    UpdateNotifier.maybeNotify(this@ListenersActivity, ev.info)
                }
            }
        }
        // The update collector above is launched before this request is sent, so an Available
        // reply can reach pendingUpdate and the notifier.
        coordinator.callSession.checkForUpdates("client", Updater.currentVersionCode(this))

        // Goes through the same selection listener as a user tap, so the home page is drawn by
        // renderListenersPage rather than by separate startup code.
        showPage(R.id.nav_listeners)
    }

    /** Switch the visible page when a top-level tab is selected. */
    private fun setupBottomNav(coordinator: AppCallCoordinator) {
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Returning true below marks the item as selected. Every branch renders its page
                // before any visibility tweak, so the tweak wins.
                R.id.nav_listeners -> { renderListenersPage(); binding.listenersList.visibility = View.VISIBLE }
                R.id.nav_history -> { renderHistoryPage(); binding.emptyText.visibility = View.GONE }
                R.id.nav_minutes -> { renderMinutesPage(); binding.emptyText.visibility = View.GONE }
                R.id.nav_profile -> { renderProfilePage(coordinator); binding.emptyText.visibility = View.GONE }
            }
            true
        }
    }

    /** Select the bottom-nav tab, which is the single source of truth for the page. */
    private fun showPage(itemId: Int) {
        binding.bottomNav.selectedItemId = itemId
    }

    /** Home tab: app-name title, status, and the searchable listeners list. */
    private fun renderListenersPage() {
        // Reverses everything renderSubPage hid. The cached sub-page views stay inflated but are
        // hidden along with pageContainer.
        binding.titleText.setText(R.string.home_title)
        binding.pageContainer.visibility = View.GONE
        binding.listenersList.visibility = View.VISIBLE
        binding.searchInput.visibility = View.VISIBLE
        binding.statusCard.visibility = View.VISIBLE
        // Uses the same filtered list as applyFilter, so the empty message matches what the
        // adapter shows for the current query.
        binding.emptyText.visibility = if (filteredListeners().isEmpty()) View.VISIBLE else View.GONE
    }

    /** A non-home tab: show only the header (title) + the swapped-in page container. */
    private fun renderSubPage(titleRes: Int) {
        binding.titleText.setText(titleRes)
        binding.listenersList.visibility = View.GONE
        binding.searchInput.visibility = View.GONE
        binding.statusCard.visibility = View.GONE
        binding.emptyText.visibility = View.GONE
        binding.pageContainer.visibility = View.VISIBLE
        // Pages are cached across tab switches, so reveal this one by attaching it
        // fresh (and detach the others) rather than rebuilding its views.
        binding.pageContainer.removeAllViews()
    }

    /**
     * Show the server connection state, but only warn if it stays down longer than
     * [RECONNECT_GRACE_MS], to avoid flashing "offline" during brief blips.
     */
    private fun renderConnection(state: ConnectionState) {
        // The Connecting branch and the branch below both start or continue the grace window.
        // While it runs, the status text keeps its previous value.
        when (state) {
            is ConnectionState.Online -> {
                offlineSince = 0L
                pendingOffline?.cancel()
                pendingOffline = null
                setStatus(R.string.connection_online, true)
            }
            is ConnectionState.Connecting -> {
                if (offlineSince == 0L) offlineSince = System.currentTimeMillis()
                // If a timer is already counting, this call returns at once, so repeated
                // Connecting emissions don't push the deadline back.
                scheduleOfflineAfterGrace()
            }
            else -> {
                // Start/continue the grace window.
                if (offlineSince == 0L) offlineSince = System.currentTimeMillis()
                scheduleOfflineAfterGrace()
            }
        }
    }

    /** Only reveal "offline" if we've been down for a full grace window. */
    private fun scheduleOfflineAfterGrace() {
        if (pendingOffline != null) return // already counting
        // Launched in lifecycleScope, so the timer is cancelled with the activity and
        // renderConnection can cancel it early when the state returns to Online.
        pendingOffline = lifecycleScope.launch {
            delay(RECONNECT_GRACE_MS)
            pendingOffline = null
            // Re-checks after the delay. If Online arrived in between, offlineSince is zero and
            // nothing changes. Example: down at t=0, timer fires at t=5000, elapsed 5000 ≥ 5000,
            // so offline is shown.
            if (offlineSince != 0L && System.currentTimeMillis() - offlineSince >= RECONNECT_GRACE_MS) {
                setStatus(R.string.connection_offline, false)
            }
        }
    }

    private fun setStatus(textRes: Int, online: Boolean) {
        binding.connectionText.setText(textRes)
        binding.connectionText.setTextColor(
            ContextCompat.getColor(this, if (online) R.color.green_ok else R.color.text_muted))
    }

    private fun filteredListeners(): List<SignalingMessage.ListenerInfo> =
        if (searchQuery.isNotBlank())
            /**
             * A case-insensitive substring match on the name only. A blank or whitespace-only
             * query returns the full list.
             */
            allListeners.filter { it.name.contains(searchQuery, ignoreCase = true) }
        else allListeners

    private fun applyFilter() {
        adapter.submitList(filteredListeners())
        // The text is reset on every call, but the message shows only on the home tab with nothing
        // left after filtering.
        binding.emptyText.text = getString(R.string.home_no_listeners)
        binding.emptyText.visibility = if (binding.bottomNav.selectedItemId == R.id.nav_listeners &&
            filteredListeners().isEmpty()) View.VISIBLE else View.GONE
    }

    private fun hasMinutes(): Boolean {
        // Reads the stored balance on each call rather than caching it. This lets the dialog's
        // call button re-check a balance that may have changed since the tap.
        if (CallHistory.minutesLeft(this) > 0) return true
        Toast.makeText(this, R.string.no_minutes_error, Toast.LENGTH_SHORT).show()
        return false
    }

    /** Ring the tapped listener directly. */
    private fun invite(listener: SignalingMessage.ListenerInfo) {
        val user = AuthManager.getCurrentUser() ?: return
        // The invite goes out through the shared session before CallActivity starts, so the call
        // screen finds the session already ringing this listener.
        AppCallCoordinator.get(this).callSession.inviteListener(listener, user)
        startActivity(Intent(this, CallActivity::class.java))
    }

    /** Listener profile dialog with call and cancel buttons. */
    @SuppressLint("SetTextI18n")
    private fun showListenerProfile(listener: SignalingMessage.ListenerInfo) {
        val pb = DialogListenerProfileBinding.inflate(layoutInflater)
        // show() returns the dialog, which both buttons below dismiss.
        val dialog = MaterialAlertDialogBuilder(this).setView(pb.root).show()

        // The age is appended only when positive. Age 30 gives "name, 30", while age 0 shows the
        // name alone.
        pb.sheetName.text = listener.name + if (listener.age > 0) ", ${listener.age}" else ""
        pb.sheetRating.text = if (listener.reviewsCount > 0)
            getString(R.string.listener_rating, listener.ratingAvg, listener.reviewsCount)
        else getString(R.string.no_reviews_yet)
        pb.sheetAbout.text = listener.about.ifBlank { getString(R.string.about_empty) }
        pb.sheetMinutes.text = getString(R.string.sheet_total_minutes, listener.totalMinutes)

        val avatarB64 = listener.avatar
        if (avatarB64 != null) {
            // A present avatar is decoded from Base64 into bytes, then into a bitmap.
            val raw = Base64.decode(avatarB64, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.size)
            // A null bitmap means the bytes did not decode as an image. The same placeholder
            // circle as a missing avatar is used.
            if (bitmap != null) {
                pb.sheetAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
                // Clears the placeholder circle background so it doesn't show around the cropped
                // photo.
                pb.sheetAvatar.setBackgroundResource(0)
                pb.sheetAvatar.setImageBitmap(bitmap)
            } else {
                pb.sheetAvatar.scaleType = ImageView.ScaleType.CENTER
                pb.sheetAvatar.setBackgroundResource(R.drawable.avatar_circle)
            }
        } else {
            pb.sheetAvatar.scaleType = ImageView.ScaleType.CENTER
            pb.sheetAvatar.setBackgroundResource(R.drawable.avatar_circle)
        }

        pb.sheetCallButton.setOnClickListener {
            // The dialog closes first. The balance is then checked again before ringing, and a
            // failed check leaves only the no-minutes toast.
            dialog.dismiss()
            if (hasMinutes()) invite(listener)
        }
        pb.sheetCancelButton.setOnClickListener { dialog.dismiss() }
    }

    // --- Pages (inflated into pageContainer) ---

    private fun renderHistoryPage() {
        renderSubPage(R.string.nav_history)
        // The page is inflated and its list wired to historyAdapter only the first time. Later
        // visits reuse the same binding.
        val page = historyPage ?: PageHistoryBinding.inflate(layoutInflater).also { hp ->
            historyPage = hp
            hp.historyList.layoutManager = LinearLayoutManager(this)
            hp.historyList.adapter = historyAdapter
        }
        binding.pageContainer.addView(page.root)
        // Records are reloaded on every visit, so a call finished since the last view shows up
        // without any separate refresh.
        val records = CallHistory.records(this)
        historyAdapter.submitList(records)
        page.emptyHistory.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun renderMinutesPage() {
        renderSubPage(R.string.nav_minutes)
        // Inflated once, but its balance, totals and pack rows are refilled below on every visit.
        val page = minutesPage ?: PageMinutesBinding.inflate(layoutInflater).also { mp ->
            minutesPage = mp
        }
        binding.pageContainer.addView(page.root)
        page.minutesBalance.text = CallHistory.minutesLeft(this).toString()
        page.minutesTalked.text = CallHistory.minutesTalked(this).toString()

        // Rebuild the pack rows each time the page is shown.
        page.packsContainer.removeAllViews()
        for (pack in MinutesShop.packs) {
            val row = ItemPackBinding.inflate(layoutInflater, page.packsContainer, false)
            row.packTitle.text = pack.title
            // Locale.US keeps a dot as the decimal separator with two places. Example: 4.5 gives
            // "4.50".
            row.packPerMinute.text = getString(R.string.minutes_per_minute, "%.2f".format(Locale.US, pack.perMinuteRub))
            val sav = pack.savingsLabel
            // The savings badge is shown only for packs that have a label. Otherwise it is hidden,
            // because rows are freshly inflated.
            if (sav != null) { row.packSavings.visibility = View.VISIBLE; row.packSavings.text = sav }
            else row.packSavings.visibility = View.GONE
            row.buyButton.text = getString(R.string.minutes_price, pack.priceRub.toString())
            row.buyButton.setOnClickListener { confirmPurchase(pack) }
            page.packsContainer.addView(row.root)
        }
    }

    /** Purchases are unavailable — tell the user. */
    private fun confirmPurchase(pack: MinutesShop.Pack) {
        // Every buy button leads here, and it only shows an informational dialog naming the pack.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.purchase_unavailable_title)
            .setMessage(getString(R.string.purchase_unavailable_text, pack.title))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun renderProfilePage(coordinator: AppCallCoordinator) {
        renderSubPage(R.string.nav_profile)
        // Click handlers are bound only when the page is first inflated, so revisiting the tab
        // doesn't stack listeners.
        val page = profilePage ?: PageProfileBinding.inflate(layoutInflater).also { pp ->
            profilePage = pp
            configureProfilePage(pp, coordinator)
        }
        binding.pageContainer.addView(page.root)
        page.emailText.text = AuthManager.getEmail() ?: ""
        // The name and about fields are reloaded from ProfileManager on every visit, so unsaved
        // edits are replaced by the stored values.
        page.nameInput.setText(ProfileManager.displayName(this))
        page.aboutInput.setText(ProfileManager.about(this))
        val version = try {
            // Any failure, or a null versionName, shows "?" instead.
            packageManager.getPackageInfo(packageName, 0).versionName ?: "?"
        } catch (e: Exception) { "?" }
        page.versionText.text = getString(R.string.app_version, version)
        renderUpdateCard(page)
    }

    /** Show the Update card only when the server has reported a newer version. */
    private fun renderUpdateCard(page: PageProfileBinding) {
        // Reads the update stored by the updateEvents collector. An update that arrives while this
        // page is open appears only on the next render.
        val info = pendingUpdate
        if (info == null) { page.updateCard.visibility = View.GONE; return }
        page.updateCard.visibility = View.VISIBLE
        page.updateTitle.text = getString(R.string.update_available, info.versionName)
        if (info.notes.isNotBlank()) {
            page.updateNotes.text = info.notes
            page.updateNotes.visibility = View.VISIBLE
        } else page.updateNotes.visibility = View.GONE
        page.updateButton.text = getString(R.string.update_button)
        page.updateButton.setOnClickListener {
            // The button is disabled for the whole download so a second tap can't start another
            // install. The completion callback re-enables it.
            page.updateButton.isEnabled = false
            page.updateButton.text = getString(R.string.update_downloading, 0)
            Updater.downloadAndInstall(this, info, { pct ->
                runOnUiThread { page.updateButton.text = getString(R.string.update_downloading, pct) }
            }) { ok ->
                runOnUiThread {
                    page.updateButton.isEnabled = true
                    page.updateButton.text = getString(R.string.update_button)
                    // Success only restores the button. A toast is shown only when the result is
                    // false.
                    if (!ok) Toast.makeText(this, R.string.update_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun configureProfilePage(page: PageProfileBinding, coordinator: AppCallCoordinator) {
        page.saveProfileButton.setOnClickListener {
            // Null field text is saved as an empty string.
            ProfileManager.saveName(this, page.nameInput.text?.toString() ?: "")
            ProfileManager.saveAbout(this, page.aboutInput.text?.toString() ?: "")
            Toast.makeText(this, R.string.profile_saved, Toast.LENGTH_SHORT).show()
        }

        page.logoutButton.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.logout_confirm_title)
                .setMessage(R.string.logout_confirm_text)
                .setPositiveButton(R.string.logout_yes) { _, _ ->
                    coordinator.disconnect()
                    AuthManager.logout(this)
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
                .setNegativeButton(R.string.delete_account_no, null)
                .show()
        }
    }

    // --- Permissions ---

    private fun ensureRecordAudioPermission() {
        // The notification permission exists only from Android 13 (TIRAMISU), so older versions
        // skip straight to the microphone check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQ_NOTIF)
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Each missing permission gets its own request with its own code, and both may be
            // issued during the same onCreate.
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQ_MIC)
        }
    }

    private fun confirmDeleteAccount(coordinator: AppCallCoordinator) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delete_account_confirm_title)
            .setMessage(R.string.delete_account_confirm_text)
            .setPositiveButton(R.string.delete_account_yes) { _, _ ->
                coordinator.callSession.deleteAccount()
                AuthManager.logout(this)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            .setNegativeButton(R.string.delete_account_no, null)
            .show()
    }

    private fun simpleWatcher(onChange: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only afterTextChanged forwards the text, with a null Editable passed on as an empty
        // string.
        override fun afterTextChanged(s: Editable?) = onChange(s?.toString() ?: "")
    }

    /**
     * Call history rows: peer name, date with the outcome, and a colored status
     * icon for completed/declined/missed.
     */
    private val historyAdapter = object : ListAdapter<CallRecord, HistoryViewHolder>(HistoryDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val hb = ItemHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HistoryViewHolder(hb)
        }
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val r = getItem(position)
            holder.binding.peerName.text = r.listenerName
            val status = when (r.outcome) {
                // Minutes are rounded up by adding one to the whole minutes: 0–59 s gives 1, 60 s
                // gives 2, and 125 s gives 3.
                CallRecord.Outcome.COMPLETED -> getString(R.string.history_completed, r.durationSec / 60 + 1)
                CallRecord.Outcome.DECLINED -> getString(R.string.history_declined)
                CallRecord.Outcome.MISSED -> getString(R.string.history_missed)
            }
            // A new formatter is created for each row from dateFormat, and the status follows the
            // date after a dot.
            holder.binding.historyMeta.text = "${dateFormat().format(Date(r.timestampMs))} · $status"

            val (iconRes, colorRes) = when (r.outcome) {
                CallRecord.Outcome.COMPLETED -> android.R.drawable.sym_action_call to R.color.green_ok
                CallRecord.Outcome.DECLINED -> android.R.drawable.ic_menu_close_clear_cancel to R.color.error_red
                CallRecord.Outcome.MISSED -> android.R.drawable.ic_delete to R.color.error_red
            }
            holder.binding.outcomeIcon.setImageResource(iconRes)
            // The tint is applied on every bind, so a recycled row never keeps the color from its
            // previous outcome.
            holder.binding.outcomeIcon.setColorFilter(ContextCompat.getColor(this@ListenersActivity, colorRes))
        }
    }

    /**
     * Uses the Russian locale so month names in history rows match the Russian strings used
     * elsewhere on this screen.
     */
    private fun dateFormat() = SimpleDateFormat("d MMM, HH:mm", Locale("ru"))
}
