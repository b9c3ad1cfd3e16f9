/*
 * Runs a two-step sign-in on one screen. The primary button first asks the server to mail a code
 * to the typed e-mail; once the code field is visible, it checks the code instead. Both requests
 * go through call, which disables the button and runs the AuthManager request on the IO
 * dispatcher. Success switches to the code step or opens the listeners screen. The address the
 * server accepted is kept in email, and a countdown job gates the resend button.
 */
package com.priverel.client

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.priverel.client.databinding.ActivityMainBinding
import com.priverel.slushatelonline.core.auth.AuthManager
import com.priverel.slushatelonline.core.ui.SystemBars
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-in: the e-mail, then the code that the server mails to it. A signed-in user goes
 * straight on to [ListenersActivity].
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /** How long "resend" waits after a code was sent. */
        private const val RESEND_AFTER_SECONDS = 60
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Set only after the server accepted a code request, so verify and resend use the address that
     * was mailed, not whatever the input field now holds.
     */
    private var email = ""
    /**
     * Kept so that a new countdown, or a return to the e-mail step, can cancel the running one.
     */
    private var countdown: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored token skips the form. Returning before setContentView leaves binding
        // uninitialized, and openHome finishes this activity at once.
        if (AuthManager.getToken() != null) return openHome()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBars.apply(this, binding.root)

        binding.primaryButton.setOnClickListener {
            // Whether the code field is visible tells which step is showing, so one button serves
            // both steps.
            if (binding.codeLayout.visibility == View.VISIBLE) verifyCode()
            else requestCode(binding.emailInput.text?.toString()?.trim().orEmpty())
        }
        binding.resendButton.setOnClickListener { requestCode(email) }
        binding.changeEmailButton.setOnClickListener { showEmailStep() }
    }

    private fun requestCode(address: String) {
        // showError(null) falls back to the generic login error text.
        if (address.isBlank()) return showError(null)
        call({ AuthManager.requestCode(address) }) {
            email = address
            showCodeStep()
        }
    }

    private fun verifyCode() {
        val code = binding.codeInput.text?.toString()?.trim().orEmpty()
        if (code.isBlank()) return showError(null)
        call({ AuthManager.verifyCode(email, code) }) { openHome() }
    }

    /** Runs a server request off the main thread; a failure shows the server's message. */
    private fun <T> call(request: () -> Result<T>, onSuccess: () -> Unit) {
        // Hides any earlier error and blocks a double submit until the request returns.
        binding.errorText.visibility = View.GONE
        binding.primaryButton.isEnabled = false
        // lifecycleScope cancels the coroutine when the activity is destroyed, so the views are
        // not touched after that.
        lifecycleScope.launch {
            // The request is blocking network I/O, so it runs on IO. The result comes back on the
            // main thread, where the views are updated.
            val result = withContext(Dispatchers.IO) { request() }
            binding.primaryButton.isEnabled = true
            // A failure from AuthManager carries the server's error text or null; null shows the
            // generic error.
            result.fold({ onSuccess() }, { showError(it.message) })
        }
    }

    private fun showError(message: String?) {
        binding.errorText.text = message ?: getString(R.string.login_error)
        binding.errorText.visibility = View.VISIBLE
    }

    private fun showCodeStep() {
        binding.emailLayout.visibility = View.GONE
        binding.codeSentText.text = getString(R.string.login_code_sent, email)
        binding.codeSentText.visibility = View.VISIBLE
        binding.codeLayout.visibility = View.VISIBLE
        // Clears any code typed for an earlier address.
        binding.codeInput.setText("")
        binding.primaryButton.setText(R.string.login_verify_button)
        binding.resendButton.visibility = View.VISIBLE
        binding.changeEmailButton.visibility = View.VISIBLE
        binding.changeEmailButton.setText(R.string.login_change_email)
        startResendCountdown()
    }

    private fun showEmailStep() {
        // Stops the countdown so it cannot relabel or re-enable a hidden resend button.
        countdown?.cancel()
        binding.emailLayout.visibility = View.VISIBLE
        binding.codeSentText.visibility = View.GONE
        binding.codeLayout.visibility = View.GONE
        binding.resendButton.visibility = View.GONE
        binding.changeEmailButton.visibility = View.GONE
        binding.errorText.visibility = View.GONE
        binding.primaryButton.setText(R.string.login_button)
    }

    private fun startResendCountdown() {
        // Cancelling first keeps two loops from writing the button text at once when a resend
        // restarts the countdown.
        countdown?.cancel()
        binding.resendButton.isEnabled = false
        countdown = lifecycleScope.launch {
            // Counts 60, 59, … 1, one second per step, so resend is enabled again about 60 seconds
            // after the code was sent.
            for (left in RESEND_AFTER_SECONDS downTo 1) {
                binding.resendButton.text = getString(R.string.login_resend, left)
                delay(1_000)
            }
            binding.resendButton.setText(R.string.login_resend_now)
            binding.resendButton.isEnabled = true
        }
    }

    private fun openHome() {
        startActivity(Intent(this, ListenersActivity::class.java))
        // finish takes sign-in off the back stack, so Back from the listeners screen does not
        // return here.
        finish()
    }
}
